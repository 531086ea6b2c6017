/*
 * Sets up the app's start screen. onCreate makes the window full-screen and keeps it awake, asks
 * for storage and camera permission, then starts a background AsyncTask that fills the object
 * table while LaunchApp sizes and wires the visible widgets on the UI thread. LaunchApp picks a
 * French or non-French set of title and button views from the default locale's language code,
 * scales them from the screen size in pixels, and attaches click handlers that open
 * ObjectSelection or outside pages. PopulateDB rebuilds the table and default settings only when
 * the SharedPrefs flags say it was never filled or DBHandler.DATABASE_VERSION has changed. The db
 * and prefs fields are created in onCreate before the task starts, and PopulateDB replaces db with
 * a fresh handler.
 */
package tornevio.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Locale;

import tornevio.email.SharedPrefs;
import tornevio.tools.DBHandler;

/**
 * The activity keeps fields for the views of both language versions of activity_main, but
 * LaunchApp looks up and uses only one set, chosen by the locale.
 */
public class MainActivity extends Activity {

    /**
     * Static reference set to the instance in onCreate, so it points to the most recently created
     * MainActivity.
     */
    public static Activity FinishMe;
    /**
     * Created in onCreate and read by PopulateDB on the AsyncTask thread, which closes it and
     * assigns a new DBHandler to this field.
     */
    DBHandler db;
    /**
     * Holds the insert flag and the stored schema number that PopulateDB checks and updates.
     */
    SharedPrefs prefs;
    private ProgressDialog mProgressDialog;
    ProgressDialog pd;
    private AlertDialog dialog;
    private String ShareDialog;

    private ImageView Title_EN;
    private ImageView Title_FR;

    Button Button1;
    private Button Button1_EN;
    private Button Button1_FR;

    Button Button2;
    private Button Button2_EN;
    private Button Button2_FR;

    Button Button3;
    private Button Button3_EN;
    private Button Button3_FR;

    Button Button4;
    private Button Button4_EN;
    private Button Button4_FR;

    private LinearLayout LP1_fr;
    private LinearLayout LP1_en;
    private LinearLayout LP2;
    private LinearLayout LP3_fr;
    private LinearLayout LP3_en;
    private LinearLayout LP4;

    private Button ButtonLink1, ButtonLink2, ButtonLink3, ButtonLink4;
    private LinearLayout TopMargin, BottomMargin;

    //Déclaration des strings de nos objets.
    String object1 = "Half Dollar (Heads Side)";
    /**
     * The names object1 through object17 become the display names of the default rows PopulateDB
     * inserts, in the same order as positions 0 to 16.
     */
    String object2 = "Half Dollar (Tails Side)";
    String object3 = "One Euro (Heads Side)";
    String object4 = "Two Euro (Heads Side)";
    String object5 = "50 Cent Euro (Heads Side)";
    String object6 = "Quarter Dollar (Tails Side)";
    String object7 = "Ten Pence (Heads Side)";
    String object8 = "Red Back Card";
    String object9 = "Blue Back Card";
    String object10 = "Nine of Clubs";
    String object11 = "King of Spades";
    String object12 = "Jack of Hearts";
    String object13 = "Five of Diamonds";
    String object14 = "Queen of Clubs";
    String object15 = "Ace of Spades";
    String object16 = "Casino Dice";
    String object17 = "Spirit Key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and Android throws if it doesn't.
        // The full-screen and keep-screen-on flags apply to the window this activity draws into.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set on every creation, so a recreated activity replaces the earlier reference.
        FinishMe = this;
        setContentView(R.layout.activity_main);

        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if(!hasPermissions(this, PERMISSIONS)){
            // requestPermissions is asynchronous. The answer arrives later in
            // onRequestPermissionsResult with request code 1, and onCreate goes on without waiting
            // for it.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1 );
        }
        // prefs and db must exist before the task starts, because PopulateDB reads both on the
        // background thread.
        prefs = new SharedPrefs(this);
        db = new DBHandler(this);
        new PopulateDBTask().execute();

        // LaunchApp needs the layout set above because it finds views with findViewById. It runs
        // on the UI thread while PopulateDBTask may still be writing.
        LaunchApp();
    }

    //Vérifie que toutes les permissions sont accordées (API 23 et plus)
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so the loop is skipped and true is
        // returned. A null context or null array also returns true. Otherwise the first permission
        // not granted returns false: storage granted but camera denied gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    //Vérifie les permissions lorsqu'une réponse est donnée
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1, the code onCreate passes, is handled.
        switch (requestCode) {
            case 1: {
                // An empty grantResults, which comes back when the request is cancelled, also
                // lands in the else branch. Only index 0 is checked, which is
                // READ_EXTERNAL_STORAGE by the order of the PERMISSIONS array in onCreate, so the
                // toast depends on the storage answer alone.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    String text = getString(R.string.need_permission);
                    Spannable centeredText = new SpannableString(text);
                    // The AlignmentSpan centers the message lines inside the toast.
                    centeredText.setSpan(
                            new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                            0,
                            text.length() - 1,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    Toast ToastMessage = Toast.makeText(
                            getApplicationContext(),
                            centeredText,
                            Toast.LENGTH_SHORT);
                    // The toast's own view gets the app's toast_style drawable as its background
                    // before it is shown.
                    ToastMessage.getView().setBackgroundResource(R.drawable.toast_style);
                    ToastMessage.show();
                }
            }
            // Case 1 has no break, so control continues into default, which only breaks.
            default:
                break;
        }
    }

    //Vérifie la permission de stockage
    private boolean checkIfAlreadyhavePermission_RES() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    //Vérifie la permission de la caméra
    private boolean checkIfAlreadyhavePermission_CAM() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Sizes the title, menu buttons, icons and containers from the pixel width and height of the
     * default display, so the same proportions hold on any screen. Each setLayoutParams call
     * replaces the view's layout parameters instead of adjusting them. It then binds the locale's
     * buttons to Button1 to Button4 and sets the click listeners.
     */
    public void LaunchApp() {

        //On ajuste les éléments de la page d'accueil selon la taille de l'écran du téléphone.
        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Both values are in pixels. Every size below is a fraction of one of them.
        int screen_width = metrics.widthPixels;
        int screen_height = metrics.heightPixels;

        // Only the exact language code fr takes the French views, and every other language takes
        // the English set. The same test is repeated further down and must stay in step with this
        // one, because only the views looked up here are assigned.
        if (Locale.getDefault().getLanguage().equals("fr")) {
            Title_FR = (ImageView) findViewById(R.id.title_fr);
            // The height keeps the title's 1350 by 500 proportion. On a 1080-pixel-wide screen it
            // is 1080*500/1350 = 400 pixels. Integer division drops the fraction, so 720 wide
            // gives 266.
            LinearLayout.LayoutParams LP1 = new LinearLayout.LayoutParams(
                    screen_width,
                    screen_width * 500 / 1350
            );
            Title_FR.setLayoutParams(LP1);

            Button1_FR = (Button) findViewById(R.id.button_1_fr);
            // Each menu button uses a 1350 by 180 proportion: 1080 wide gives 1080*180/1350 = 144
            // pixels tall, and 720 wide gives 96.
            LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams(
                    screen_width,
                    screen_width * 180 / 1350
            );
            Button1_FR.setLayoutParams(LP2);

            Button2_FR = (Button) findViewById(R.id.button_2_fr);
            LinearLayout.LayoutParams LP3 = new LinearLayout.LayoutParams(
                    screen_width,
                    screen_width * 180 / 1350
            );
            Button2_FR.setLayoutParams(LP3);

            Button3_FR = (Button) findViewById(R.id.button_3_fr);
            LinearLayout.LayoutParams LP4 = new LinearLayout.LayoutParams(
                    screen_width,
                    screen_width * 180 / 1350
            );
            Button3_FR.setLayoutParams(LP4);

            Button4_FR = (Button) findViewById(R.id.button_4_fr);
            LinearLayout.LayoutParams LP5 = new LinearLayout.LayoutParams(
                    screen_width,
                    screen_width * 180 / 1350
            );
            Button4_FR.setLayoutParams(LP5);

        } else {
            // Same sizing as the French branch, applied to the English title and buttons.
            Title_EN = (ImageView) findViewById(R.id.title_en);
            LinearLayout.LayoutParams LP1 = new LinearLayout.LayoutParams(
                    screen_width,
                    screen_width * 500 / 1350
            );
            Title_EN.setLayoutParams(LP1);

            Button1_EN = (Button) findViewById(R.id.button_1_en);
            LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams(
                    screen_width,
                    screen_width * 180 / 1350
            );
            Button1_EN.setLayoutParams(LP2);

            Button2_EN = (Button) findViewById(R.id.button_2_en);
            LinearLayout.LayoutParams LP3 = new LinearLayout.LayoutParams(
                    screen_width,
                    screen_width * 180 / 1350
            );
            Button2_EN.setLayoutParams(LP3);

            Button3_EN = (Button) findViewById(R.id.button_3_en);
            LinearLayout.LayoutParams LP4 = new LinearLayout.LayoutParams(
                    screen_width,
                    screen_width * 180 / 1350
            );
            Button3_EN.setLayoutParams(LP4);

            Button4_EN = (Button) findViewById(R.id.button_4_en);
            LinearLayout.LayoutParams LP5 = new LinearLayout.LayoutParams(
                    screen_width,
                    screen_width * 180 / 1350
            );
            Button4_EN.setLayoutParams(LP5);
        }

        //Les images des boutons s'ajustent en fonction de la taille de l'écran.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // The screenLayout size bucket picks the icon divisor. Extra-large and large screens
            // get square icons a fifth of the width wide, for example 1600/5 = 320 pixels.
            ButtonLink1 = (Button) findViewById(R.id.icon1);
            LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams(
                    screen_width / 5,
                    screen_width / 5
            );
            ButtonLink1.setLayoutParams(LP6);

            ButtonLink2 = (Button) findViewById(R.id.icon2);
            LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams(
                    screen_width / 5,
                    screen_width / 5
            );
            ButtonLink2.setLayoutParams(LP7);

            ButtonLink3 = (Button) findViewById(R.id.icon3);
            LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams(
                    screen_width / 5,
                    screen_width / 5
            );
            ButtonLink3.setLayoutParams(LP8);

            ButtonLink4 = (Button) findViewById(R.id.icon4);
            LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams(
                    screen_width / 5,
                    screen_width / 5
            );
            ButtonLink4.setLayoutParams(LP9);

        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // Large screens use the same fifth-of-width squares as extra-large ones.
            ButtonLink1 = (Button) findViewById(R.id.icon1);
            LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams(
                    screen_width / 5,
                    screen_width / 5
            );
            ButtonLink1.setLayoutParams(LP6);

            ButtonLink2 = (Button) findViewById(R.id.icon2);
            LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams(
                    screen_width / 5,
                    screen_width / 5
            );
            ButtonLink2.setLayoutParams(LP7);

            ButtonLink3 = (Button) findViewById(R.id.icon3);
            LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams(
                    screen_width / 5,
                    screen_width / 5
            );
            ButtonLink3.setLayoutParams(LP8);

            ButtonLink4 = (Button) findViewById(R.id.icon4);
            LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams(
                    screen_width / 5,
                    screen_width / 5
            );
            ButtonLink4.setLayoutParams(LP9);

        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // Normal screens get squares a quarter of the width, for example 1080/4 = 270 pixels.
            ButtonLink1 = (Button) findViewById(R.id.icon1);
            LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams(
                    screen_width / 4,
                    screen_width / 4
            );
            ButtonLink1.setLayoutParams(LP6);

            ButtonLink2 = (Button) findViewById(R.id.icon2);
            LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams(
                    screen_width / 4,
                    screen_width / 4
            );
            ButtonLink2.setLayoutParams(LP7);

            ButtonLink3 = (Button) findViewById(R.id.icon3);
            LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams(
                    screen_width / 4,
                    screen_width / 4
            );
            ButtonLink3.setLayoutParams(LP8);

            ButtonLink4 = (Button) findViewById(R.id.icon4);
            LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams(
                    screen_width / 4,
                    screen_width / 4
            );
            ButtonLink4.setLayoutParams(LP9);

        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            // Small screens use the same quarter-width squares.
            ButtonLink1 = (Button) findViewById(R.id.icon1);
            LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams(
                    screen_width / 4,
                    screen_width / 4
            );
            ButtonLink1.setLayoutParams(LP6);

            ButtonLink2 = (Button) findViewById(R.id.icon2);
            LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams(
                    screen_width / 4,
                    screen_width / 4
            );
            ButtonLink2.setLayoutParams(LP7);

            ButtonLink3 = (Button) findViewById(R.id.icon3);
            LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams(
                    screen_width / 4,
                    screen_width / 4
            );
            ButtonLink3.setLayoutParams(LP8);

            ButtonLink4 = (Button) findViewById(R.id.icon4);
            LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams(
                    screen_width / 4,
                    screen_width / 4
            );
            ButtonLink4.setLayoutParams(LP9);

        } else {
            // Any other bucket, such as an undefined size, also falls back to quarter-width
            // squares. Every branch assigns all four ButtonLink fields, so their listeners below
            // always have a view to attach to.
            ButtonLink1 = (Button) findViewById(R.id.icon1);
            LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams(
                    screen_width / 4,
                    screen_width / 4
            );
            ButtonLink1.setLayoutParams(LP6);

            ButtonLink2 = (Button) findViewById(R.id.icon2);
            LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams(
                    screen_width / 4,
                    screen_width / 4
            );
            ButtonLink2.setLayoutParams(LP7);

            ButtonLink3 = (Button) findViewById(R.id.icon3);
            LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams(
                    screen_width / 4,
                    screen_width / 4
            );
            ButtonLink3.setLayoutParams(LP8);

            ButtonLink4 = (Button) findViewById(R.id.icon4);
            LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams(
                    screen_width / 4,
                    screen_width / 4
            );
            ButtonLink4.setLayoutParams(LP9);
        }

        //Ajustement des dimensions du layout principal en fonction de l'écran du téléphone.
        TopMargin = (LinearLayout) findViewById(R.id.LTfr);
        // The French and English top containers both take 90 percent of the screen height, for
        // example 1920*90/100 = 1728 pixels. After the second lookup, TopMargin refers to the
        // English one.
        LinearLayout.LayoutParams LP10 = new LinearLayout.LayoutParams(
                screen_width,
                screen_height * 90 / 100
        );
        TopMargin.setLayoutParams(LP10);

        TopMargin = (LinearLayout) findViewById(R.id.LTen);
        LinearLayout.LayoutParams LP11 = new LinearLayout.LayoutParams(
                screen_width,
                screen_height * 90 / 100
        );
        TopMargin.setLayoutParams(LP11);

        BottomMargin = (LinearLayout) findViewById(R.id.LinearLayoutbottom);
        // The bottom container takes 20 percent of the height, for example 1920*20/100 = 384
        // pixels.
        LinearLayout.LayoutParams LP12 = new LinearLayout.LayoutParams(
                screen_width,
                screen_height * 20 / 100
        );
        BottomMargin.setLayoutParams(LP12);

        //Puisqu'il y a deux layouts principaux, 1 en anglais et 1 en français, on récupère
        //les layouts de chaque langue.
        LP1_fr = (LinearLayout) findViewById(R.id.LP1_fr);
        // Both language versions sit in the same layout, so the rows of the language not in use
        // are hidden next.
        LP1_en = (LinearLayout) findViewById(R.id.LP1_en);
        LP2 = (LinearLayout) findViewById(R.id.LP2);
        LP3_fr = (LinearLayout) findViewById(R.id.LP3_fr);
        LP3_en = (LinearLayout) findViewById(R.id.LP3_en);
        LP4 = (LinearLayout) findViewById(R.id.LP4);

        if (Locale.getDefault().getLanguage().equals("fr")) {
            // INVISIBLE, unlike GONE, keeps the hidden rows' space in the layout, so the visible
            // rows stay where the XML places them.
            LP1_en.setVisibility(View.INVISIBLE);
            LP3_en.setVisibility(View.INVISIBLE);
        } else {
            LP1_fr.setVisibility(View.INVISIBLE);
            LP3_fr.setVisibility(View.INVISIBLE);
        }

        LP1_fr = (LinearLayout) findViewById(R.id.LP1_fr);
        LP1_en = (LinearLayout) findViewById(R.id.LP1_en);
        LP2 = (LinearLayout) findViewById(R.id.LP2);
        LP3_fr = (LinearLayout) findViewById(R.id.LP3_fr);
        LP3_en = (LinearLayout) findViewById(R.id.LP3_en);
        LP4 = (LinearLayout) findViewById(R.id.LP4);

        if (Locale.getDefault().getLanguage().equals("fr")) {
            // Button1 aliases whichever locale view LaunchApp sized above. Its click opens the
            // ObjectSelection activity.
            Button1 = Button1_FR;
        } else {
            Button1 = Button1_EN;
        }
        Button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // In every listener the vibration goes through the view with id title_fr, whatever
                // the locale.
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); //Effet de vibration
                startActivity(new Intent(MainActivity.this, ObjectSelection.class));
            }
        });



        //Choix de la page web selon la langue.
        if (Locale.getDefault().getLanguage().equals("fr")) {
            Button2 = Button2_FR;
        } else {
            Button2 = Button2_EN;
        }

        // The page is chosen again at click time from the current default locale, not from the one
        // used at launch.
        Button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); //Effet de vibration

                // The language code picks the localized page. Any code not listed, for example ko,
                // falls through to the last else and opens the English page.
                if (Locale.getDefault().getLanguage().equals("fr")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_fr.htm")));
                } else if (Locale.getDefault().getLanguage().equals("fr_CA")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_fr.htm")));
                } else if (Locale.getDefault().getLanguage().equals("fr_BE")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_fr.htm")));
                } else if (Locale.getDefault().getLanguage().equals("fr_FR")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_fr.htm")));
                } else if (Locale.getDefault().getLanguage().equals("fr_CH")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_fr.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_GB")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_US")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_AU")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_NZ")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_CA")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_IN")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_IE")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("en_ZA")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_en.htm")));
                } else if (Locale.getDefault().getLanguage().equals("zh")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_cn.htm")));
                } else if (Locale.getDefault().getLanguage().equals("zh_CN")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_cn.htm")));
                } else if (Locale.getDefault().getLanguage().equals("zh_TW")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_cn.htm")));
                } else if (Locale.getDefault().getLanguage().equals("de")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_de.htm")));
                } else if (Locale.getDefault().getLanguage().equals("de_DE")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_de.htm")));
                } else if (Locale.getDefault().getLanguage().equals("de_AT")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_de.htm")));
                } else if (Locale.getDefault().getLanguage().equals("de_CH")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_de.htm")));
                } else if (Locale.getDefault().getLanguage().equals("de_LI")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_de.htm")));
                } else if (Locale.getDefault().getLanguage().equals("es")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_es.htm")));
                } else if (Locale.getDefault().getLanguage().equals("es_ES")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_es.htm")));
                } else if (Locale.getDefault().getLanguage().equals("es_US")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_es.htm")));
                } else if (Locale.getDefault().getLanguage().equals("it")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_it.htm")));
                } else if (Locale.getDefault().getLanguage().equals("it_IT")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_it.htm")));
                } else if (Locale.getDefault().getLanguage().equals("it_CH")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_it.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ja")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_jp.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ja_JP")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_jp.htm")));
                } else if (Locale.getDefault().getLanguage().equals("pt")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_pt.htm")));
                } else if (Locale.getDefault().getLanguage().equals("pt_BR")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_pt.htm")));
                } else if (Locale.getDefault().getLanguage().equals("pt_PT")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_pt.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ru")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_ru.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ru_RU")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_ru.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ar")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_ar.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ar_EG")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_ar.htm")));
                } else if (Locale.getDefault().getLanguage().equals("ar_IL")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_ar.htm")));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/magic_production_android_en.htm")));
                }
            }
        });

        // Button2 to Button4 are each enabled explicitly once their listener is in place.
        Button2.setEnabled(true);

        if (Locale.getDefault().getLanguage().equals("fr")) {
            Button3 = Button3_FR;
        } else {
            Button3 = Button3_EN;
        }

        Button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); //Effet de vibration
                // The same shop page opens for every locale.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.apps.example/example_shop.htm")));
            }
        });

        Button3.setEnabled(true);

        if (Locale.getDefault().getLanguage().equals("fr")) {
            Button4 = Button4_FR;
        } else {
            Button4 = Button4_EN;
        }

        Button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); //Effet de vibration
                // The market: scheme asks the device's store app to run a search by publisher.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Jane Example")));
            }
        });

        Button4.setEnabled(true);

        ButtonLink1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); //Effet de vibration
                // Opens the shop's web site in whatever app handles http.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.exampleshop.example")));
            }
        });

        //Ouverture du lien Facebook.
        ButtonLink2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); //Effet de vibration
                try {
                    // The fb: scheme opens the page in the native app when one is installed. With
                    // no handler, startActivity throws ActivityNotFoundException, and the catch
                    // opens the same page over https instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000001"));
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/Example-Shop-1000000000000001/")));
                }
            }
        });

        //Ouverture du lien vers la chaîne YouTube.
        ButtonLink3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); //Effet de vibration
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/exampleshop"));
                    // setPackage limits resolution to the YouTube app. If that app is absent,
                    // startActivity throws and the catch sends the same address without a package,
                    // so any browser can take it.
                    intent.setPackage("com.google.android.youtube");
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/exampleshop")));
                }
            }
        });

        ButtonLink4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                findViewById(R.id.title_fr).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); //Effet de vibration
                // Opens the video site in whatever app handles https.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://videos.example")));
            }
        });
    }

    //On initialise notre base de données.
    public void PopulateDB() {

        Log.d("PopulateDB start", "PopulateDB start");

        // The table is rebuilt when the rows were never inserted or the stored schema number
        // differs from DBHandler.DATABASE_VERSION, which is written at the end of this method.
        if (!prefs.isInsert() || prefs.getDBVersion() != DBHandler.DATABASE_VERSION) {

            // Clearing first means a rebuild after a version change starts from an empty table
            // instead of adding the defaults a second time.
            db.open(); //On s'ouvre l'accès à la base de données.
            db.deleteAllData(); //On vide la base.
            //On crée la configuration de base de l'application.
            SharedPreferences.Editor editor = getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
            // The settings in the PREFS file are reset as well: start_delay as the string 2, speed
            // 60 and friction 50. commit writes synchronously, which happens here on the AsyncTask
            // thread rather than the UI thread.
            editor.putString("start_delay", "2");
            editor.putInt("speed", 60);
            editor.putInt("friction", 50);
            editor.commit();

            // The handler is closed and the db field replaced by a fresh DBHandler that is opened
            // before the inserts.
            db.close();
            db = new DBHandler(this);
            db.open();

            // This local prefs shadows the SharedPrefs field until the block ends. The edit below
            // therefore writes to the raw PREFS file, while setIsInsert after the block goes back
            // to the field.
            SharedPreferences prefs = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE);

            //Pièce US tête
            long default_id = db.insertDefaultObject(R.drawable.object001s, 0, object1, R.drawable.object001, 1);
            //Pièce US queue
            db.insertDefaultObject(R.drawable.object002s, 1, object2, R.drawable.object002, 1);
            //Pièce UE tête
            db.insertDefaultObject(R.drawable.object003s, 2, object3, R.drawable.object003, 1);
            //Pièce UE tête
            db.insertDefaultObject(R.drawable.object004s, 3, object4, R.drawable.object004, 1);
            //Pièce UE tête
            db.insertDefaultObject(R.drawable.object005s, 4, object5, R.drawable.object005, 1);
            //Pièce US queue
            db.insertDefaultObject(R.drawable.object006s, 5, object6, R.drawable.object006, 1);
            //Pièce UK tête
            db.insertDefaultObject(R.drawable.object007s, 6, object7, R.drawable.object007, 1);
            //Carte rouge
            db.insertDefaultObject(R.drawable.object008s, 7, object8, R.drawable.object008, 1);
            //Carte bleue
            db.insertDefaultObject(R.drawable.object009s, 8, object9, R.drawable.object009, 1);
            //9 de trèfle
            db.insertDefaultObject(R.drawable.object010s, 9, object10, R.drawable.object010, 1);
            //Roi de pique
            db.insertDefaultObject(R.drawable.object011s, 10, object11, R.drawable.object011, 1);
            //Valet de coeur
            db.insertDefaultObject(R.drawable.object012s, 11, object12, R.drawable.object012, 1);
            //5 de carreau
            db.insertDefaultObject(R.drawable.object013s, 12, object13, R.drawable.object013, 1);
            //Dame de trèfle
            db.insertDefaultObject(R.drawable.object014s, 13, object14, R.drawable.object014, 1);
            //As de pique
            db.insertDefaultObject(R.drawable.object015s, 14, object15, R.drawable.object015, 1);
            //Casino Dice
            db.insertDefaultObject(R.drawable.object016s, 15, object16, R.drawable.object016, 1);
            //Spirit Key
            db.insertDefaultObject(R.drawable.object017s, 16, object17, R.drawable.object017, 1);


            // Only the id returned by the first insert, object1 at position 0, is kept. It becomes
            // both the default icon and the current selection, with type 1 and position 0, so a
            // fresh build starts with that object selected. Each insert passes two drawables, the
            // position 0 to 16 in list order, the name from the object fields, and 1.
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("is_default_objects_insert", true);
            edit.putLong("default_icon_id", default_id);
            edit.putLong("selected_object_id", default_id);
            edit.putInt("selected_object_type", 1);
            edit.putInt("default_icon_position", 0);
            edit.commit();
        }

        // Runs whether or not the rebuild block was taken.
        db.close();
        // The flags are written only after the inserts finish, so if an exception stops the method
        // earlier, the next launch still sees the old flags and rebuilds. Once DATABASE_VERSION is
        // stored, later runs skip the block until that constant changes.
        prefs.setIsInsert(true);
        prefs.setDBVersion(DBHandler.DATABASE_VERSION);
    }

    /**
     * Runs PopulateDB off the UI thread so the deletes and inserts don't hold up the start screen.
     * The String parameters are ignored, and there is no progress or result callback.
     */
    private class PopulateDBTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // PopulateDB uses the db and prefs fields that onCreate set before calling execute.
            PopulateDB();
            return null;
        }
    }
}
