/*
 * Feeds a list of ObjectData entries into a list view and handles the two actions on each row.
 * getView shows a built-in entry with its resource icon, and a user entry with its cropped image
 * or a placeholder when crop_path is "nofile" or "-1". The settings button opens ObjectSize for a
 * result, passing the entry's type, id, scale, shadow and image. A user entry's thumbnail opens a
 * dialog that starts the gallery picker or the camera. Both actions first store the row in the
 * static pos and id, and all results go to ObjectSelection, so the context must be that activity.
 */
package tornevio.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import tornevio.main.ObjectSelection;
import tornevio.main.ObjectSize;
import tornevio.main.R;

public class ObjectSelectionAdapter extends BaseAdapter{

    Context context;
    LayoutInflater inflator;
    DBHandler db;
    ArrayList<ObjectData> fileslist;
    SharedPreferences prefs;
    Integer font1size;
    Integer font2size;
    /**
     * Last clicked position and database row id, written by both click listeners before any
     * activity starts. Because they are static, every adapter instance shares them.
     */
    public static int pos;
    public static long id;

    public ObjectSelectionAdapter(Context context,ArrayList<ObjectData> list)
    {
        this.context=context;
        this.fileslist = list;
        this.db=new DBHandler(context);
        this.prefs = context.getSharedPreferences("PREFS",Context.MODE_PRIVATE);
        inflator=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return fileslist.size();
    }

    @Override
    public ObjectData getItem(int position) {

        return fileslist.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Returns the list position, not the database row id.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {

        // Text size follows the screen size bucket: 30 for xlarge and large, 20 otherwise. It is
        // computed on every call but applied only when a row view is inflated, so recycled views
        // keep the size they got at inflation.
        if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            font1size=30;
        } else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            font1size=30;
        } else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            font1size=20;
        } else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            font1size=20;
        } else {
            font1size=20;
        }

        ViewHolder holder;
        // Row views are inflated once and their children cached in a ViewHolder tag. Recycled
        // views reuse that holder, so every state set below must be set in both branches of each
        // condition, or an earlier row's state would show.
        if(convertview==null)
        {
            convertview = inflator.inflate(R.layout.object_selection_item, parent, false);
            holder = new ViewHolder();

            holder.thumbnail= (ImageView) convertview.findViewById(R.id.thumbnail);
            holder.name= (TextView) convertview.findViewById(R.id.name);
            Typeface font2 = Typeface.createFromAsset(this.context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
            holder.name.setTypeface(font2);
            holder.name.setTextSize(font1size);
            holder.settings= (Button) convertview.findViewById(R.id.btnpicture);
            convertview.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertview.getTag();
        }

        final ObjectData object=fileslist.get(position);


        //Set Data
        if (object.getType()==1) {
            // A disabled view does not deliver clicks, so built-in entries ignore the thumbnail
            // listener below and cannot get a new photo.
            holder.thumbnail.setEnabled(false);
            holder.name.setText(object.get_name());
            holder.thumbnail.setImageResource(object.get_iconResourceId());
        }
        else {
            holder.thumbnail.setEnabled(true);
            holder.name.setText(object.getDb_name());
            // "nofile" and "-1" mark an entry without a cropped image; -1 is what
            // DBHandler.insertObject stores for a new user object.
            if(!object.getCrop_path().equals("nofile") && !object.getCrop_path().equals("-1")) {
                new LoadImage().loadBitmap(object.getCrop_path(), holder.thumbnail);

            }
            else
            {
                holder.thumbnail.setImageResource(R.drawable.restricted);
            }
        }

        holder.settings.setBackgroundResource(R.drawable.settings);
        // A new listener is set on every bind, so it always captures this row's position rather
        // than a recycled one.
        holder.settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                pos=position;
                id=fileslist.get(position).getDb_id();
                Intent in=new Intent(context, ObjectSize.class);

                int type=fileslist.get(position).getType();
                in.putExtra("type",type);
                in.putExtra("id",fileslist.get(position).getDb_id());
                in.putExtra("scale",fileslist.get(position).getScale());
                in.putExtra("shadow",fileslist.get(position).getShadow());

                // Built-in entries pass their image resource id. User entries pass the crop path
                // and open ObjectSize only when that path is real; otherwise a toast reports that
                // no image is set. Both cases use request code 6.
                if(type==1)
                {   in.putExtra("object",fileslist.get(position).get_resourceId());
                    ((ObjectSelection)context).startActivityForResult(in, 6);
                }
                else
                {
                    in.putExtra("object_path", fileslist.get(position).getCrop_path());
                    if(!fileslist.get(position).getCrop_path().equals("nofile") && !fileslist.get(position).getCrop_path().equals ("-1")) {
                        ((ObjectSelection) context).startActivityForResult(in, 6);
                    }
                    else
                    {
                        // Only a French default locale gets the French message; any other language
                        // gets English.
                        if(Locale.getDefault().getLanguage().equals("fr")) {
                            Toast.makeText(context, "Aucune image associée à l'objet!", Toast.LENGTH_LONG).show();
                        }
                        else{
                            Toast.makeText(context, "No image associated with the object!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                pos = position;
                id = fileslist.get(position).getDb_id();
                showImagedialog();

            }
        });

        // Selected rows get a translucent white background (alpha 50 of 255). Others are reset to
        // transparent because the view may have been highlighted for an earlier row.
        if(object.isIs_selected())
            convertview.setBackgroundColor(Color.argb(50,255,255,255));
        else
            convertview.setBackgroundColor(Color.TRANSPARENT);


        return convertview;
    }

    static class ViewHolder
    {
        Button settings;
        ImageView thumbnail;
        TextView name;

    }

    /**
     * Offers Gallery and Camera, labelled in French when the default language is French. Gallery
     * starts a MediaStore pick whose result arrives with ObjectSelection.SELECT_PHOTO, and Camera
     * goes through dispatchTakePictureIntent. The dialog receives no row; the chosen row is known
     * only through the static pos and id set before this call.
     */
    public void showImagedialog()
    {

        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this.context,R.style.AlertDialogStyle);
        ViewGroup newView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.titlepopup, null, false);
        TextView name = (TextView) newView.findViewById(R.id.title_alert);
        Typeface font2 = Typeface.createFromAsset(this.context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        name.setTypeface(font2);

        name.setPadding(15, 10, 15, 15);
        alertDialogBuilder.setView(newView);
        if(Locale.getDefault().getLanguage().equals("fr"))
        {
            alertDialogBuilder.setCancelable(true).setPositiveButton("Galerie", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ((ObjectSelection)context).findViewById(R.id.thumbnail).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                    Intent i= new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((ObjectSelection)context).startActivityForResult(i, ObjectSelection.SELECT_PHOTO);
                    dialog.cancel();
                }
            })
                    .setNegativeButton("Appareil photo", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ((ObjectSelection)context).findViewById(R.id.thumbnail).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                            dispatchTakePictureIntent();
                            dialog.cancel();

                        }
                    });
        }
        else {
            alertDialogBuilder.setCancelable(true).setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ((ObjectSelection) context).findViewById(R.id.thumbnail).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((ObjectSelection) context).startActivityForResult(i, ObjectSelection.SELECT_PHOTO);
                    dialog.cancel();
                }
            })
                    .setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ((ObjectSelection) context).findViewById(R.id.thumbnail).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                            dispatchTakePictureIntent();
                            dialog.cancel();

                        }
                    });

        }

        AlertDialog alertDialog=alertDialogBuilder.create();
        // The buttons are looked up after show(), because AlertDialog creates them then and
        // getButton returns null before that.
        alertDialog.show();
        Typeface font = Typeface.createFromAsset(this.context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(font);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(font);
    }

    /**
     * Set by createImageFile to the file handed to the camera. As a static field it stays readable
     * after this adapter call returns, and each capture overwrites it.
     */
    public static String mCurrentPhotoPath;

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles image capture, resolveActivity returns null and nothing starts.
        if (takePictureIntent.resolveActivity(this.context.getPackageManager()) != null) {
            File photoFile = null;
            try {
                // If the file cannot be created, the error is printed, photoFile stays null and
                // the camera is not started.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // EXTRA_OUTPUT makes the camera app write the full image into this file; the
                // result arrives with ObjectSelection.REQUEST_TAKE_PHOTO.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                ((ObjectSelection)context).startActivityForResult(takePictureIntent, ObjectSelection.REQUEST_TAKE_PHOTO);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp uses the default locale and time zone, and the trailing underscore
        // separates it from the digits createTempFile adds.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Photos go to the shared public Pictures directory, not app-private storage.
        File storageDir =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // createTempFile adds its own unique digits after the prefix, so two captures in the same
        // second still get distinct files.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        Log.d("path",image.getAbsolutePath());
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


}
