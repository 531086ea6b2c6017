/*
 * Lists built-in and user-added objects from the database and lets the user pick one, add one,
 * attach a photo and crop, or swipe one away. onCreate loads built-in rows (type 1) first, then
 * custom rows (type 2), into one list that the adapter shows, so list positions index that list
 * directly. A tap saves the pick in the "PREFS" preferences, closes MainActivity through its
 * static FinishMe reference and opens LaunchTrick. Photo and crop results return through
 * onActivityResult, which finds the target row through the static id and pos of
 * ObjectSelectionAdapter. Every database access is wrapped in its own open and close pair.
 */
package tornevio.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import tornevio.gestures.RemoveObject;
import tornevio.tools.DBHandler;
import tornevio.tools.ObjectData;
import tornevio.tools.ObjectSelectionAdapter;

public class ObjectSelection extends AppCompatActivity {

	// Declare Variables
	ListView list;
	ObjectSelectionAdapter adapter;
	DBHandler db;

	// File Handling & Strings
	public static String mCurrentPhotoPath;
	/**
	 * Shared with the adapter and both list listeners; removing or adding here must be followed by
	 * notifyDataSetChanged, and order must match what the list shows.
	 */
	ArrayList<ObjectData> data = new ArrayList<ObjectData>();

	// Dialogs
	private AlertDialog.Builder alert;
	private AlertDialog dialog;
	/**
	 * Used only to post the keyboard-showing runnable in showAddObjectDialog.
	 */
	private Handler mHandler = new Handler();

	// Languages String Setup
	String object1 = "";
	/**
	 * object1 to object17 hold display names for built-in rows whose database id is 1 to 17;
	 * onCreate fills them for the current locale before reading the rows.
	 */
	String object2 = "";
	String object3 = "";
	String object4 = "";
	String object5 = "";
	String object6 = "";
	String object7 = "";
	String object8 = "";
	String object9 = "";
	String object10 = "";
	String object11 = "";
	String object12 = "";
	String object13 = "";
	String object14 = "";
	String object15 = "";
	String object16 = "";
	String object17 = "";

	/**
	 * Initialise the objects list activity.
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		// Fullscreen & Keep Screen On
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setContentView(R.layout.object_selection);

		// Initialise Variables
		db = new DBHandler(this);

		// Initialise List View
		list = (ListView) findViewById(R.id.list);

		// Languages
		if (Locale.getDefault().getLanguage().equals("fr")) {
			object1 = "Demi-Dollar (C\u00f4t\u00e9 Face)";
			object2 = "Demi-Dollar (C\u00f4t\u00e9 Pile)";
			object3 = "Un Euro (C\u00f4t\u00e9 Face)";
			object4 = "Deux Euro (C\u00f4t\u00e9 Face)";
			object5 = "50 Centimes d'Euro (C\u00f4t\u00e9 Face)";
			object6 = "Quart de Dollar (C\u00f4t\u00e9 Pile)";
			object7 = "Dix Pence (C\u00f4t\u00e9 Face)";
			object8 = "Dos Rouge de Carte";
			object9 = "Dos Bleu de Carte";
			object10 = "Neuf de Tr\u00eafle";
			object11 = "Roi de Pique";
			object12 = "Valet de Coeur";
			object13 = "Cinq de Carreau";
			object14 = "Dame de Tr\u00eafle";
			object15 = "As de Pique";
			object16 = "D\u00e9 de Casino";
			object17 = "Spirit Key";
		} else {
			// Any language other than French gets the English names.
			object1 = "Half Dollar (Heads Side)";
			object2 = "Half Dollar (Tails Side)";
			object3 = "One Euro (Heads Side)";
			object4 = "Two Euro (Heads Side)";
			object5 = "50 Cent Euro (Heads Side)";
			object6 = "Quarter Dollar (Tails Side)";
			object7 = "Ten Pence (Heads Side)";
			object8 = "Red Back Card";
			object9 = "Blue Back Card";
			object10 = "Nine of Clubs";
			object11 = "King of Spades";
			object12 = "Jack of Hearts";
			object13 = "Five of Diamonds";
			object14 = "Queen of Clubs";
			object15 = "Ace of Spades";
			object16 = "Casino Dice";
			object17 = "Spirit Key";
		}

		db.open();

		data.clear();
		// Retrieve Default Object Details From Database
		Cursor dc = db.getAllDefaultObjects();
		// Built-in row columns read below: 0 id, 2 icon resource, 3 image resource, 4 scale, 5
		// shadow.
		while (dc.moveToNext()) {
			ObjectData object = new ObjectData();
			object.setDb_id(dc.getLong(0));

			// Translate Objects
			int id = (int) dc.getLong(0);
			// Maps the row id to its localized name, e.g. id 3 gets object3; ids outside 1 to 17
			// match no case and keep no name.
			switch (id) {
			case 1:
				object.set_name(object1);
				break;
			case 2:
				object.set_name(object2);
				break;
			case 3:
				object.set_name(object3);
				break;
			case 4:
				object.set_name(object4);
				break;
			case 5:
				object.set_name(object5);
				break;
			case 6:
				object.set_name(object6);
				break;
			case 7:
				object.set_name(object7);
				break;
			case 8:
				object.set_name(object8);
				break;
			case 9:
				object.set_name(object9);
				break;
			case 10:
				object.set_name(object10);
				break;
			case 11:
				object.set_name(object11);
				break;
			case 12:
				object.set_name(object12);
				break;
			case 13:
				object.set_name(object13);
				break;
			case 14:
				object.set_name(object14);
				break;
			case 15:
				object.set_name(object15);
				break;
			case 16:
				object.set_name(object16);
				break;
			case 17:
				object.set_name(object17);
				break;
			}

			object.set_iconResourceId(dc.getInt(2));
			object.set_id((int) dc.getLong(0));
			object.set_resourceId(dc.getInt(3));
			// Type 1 marks a built-in object; the click, swipe and selection code branch on this
			// value.
			object.setType(1);
			object.setScale(dc.getFloat(4));
			object.setShadow(dc.getInt(5));
			data.add(object);

		}
		dc.close();
		db.close();

		// Get All Objects From Database (Custom added Objects)
		db.open();
		// Custom row columns: 0 id, 1 name, 2 image path, 3 crop path, 4 crop template, 5 scale, 6
		// shadow. These are appended after every built-in row.
		Cursor c = db.getAllObjects();

		while (c.moveToNext()) {
			ObjectData object = new ObjectData();
			object.setDb_name(c.getString(1));
			object.setDb_id(c.getLong(0));
			object.setType(2);
			object.setPath(c.getString(2));
			object.setCrop_path(c.getString(3));
			object.setCrop_template(c.getInt(4));
			object.setScale(c.getFloat(5));
			object.setShadow(c.getInt(6));
			data.add(object);
		}
		c.close();
		db.close();

		//Set Up Object Selection List View Adapter
		adapter = new ObjectSelectionAdapter(this, data);
		// The adapter receives the same list instance, so later edits to data show after
		// notifyDataSetChanged.
		list.setAdapter(adapter);

		// On Item Click Listener
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Fires once on every tap; a successful selection fires a second vibration below.
				findViewById(R.id.list).performHapticFeedback(
						HapticFeedbackConstants.VIRTUAL_KEY);
				// position indexes data directly, so data must stay in the same order as the adapter.
				ObjectData objectdefinition = data.get(position);
				// -- Set Selected Object
				if (objectdefinition != null && objectdefinition.getType() == 1) {
					// Built-in objects need no image, so they are selected at once by storing
					// their id and type 1.
					SharedPreferences.Editor editor = getSharedPreferences(
							"PREFS", Context.MODE_PRIVATE).edit();
					editor.putLong("selected_object_id",
							objectdefinition.getDb_id());
					editor.putInt("selected_object_type",
							objectdefinition.getType());
					editor.commit();
					findViewById(R.id.list).performHapticFeedback(
							HapticFeedbackConstants.VIRTUAL_KEY);
					// MainActivity is finished before LaunchTrick starts, so backing out of the
					// trick does not return to a stale main screen.
					MainActivity.FinishMe.finish();
					startActivity(new Intent(ObjectSelection.this,
							LaunchTrick.class));
					finish();
					adapter.notifyDataSetChanged();
				} else if (!objectdefinition.getPath().equals("nofile")
						&& !objectdefinition.getCrop_path()
								.equals("nofile")
						&& !objectdefinition.getCrop_path().equals("-1")
						&& objectdefinition.getCrop_template() != -1) {
					// Custom rows are selectable only once an image path, a crop path and a crop
					// template are all recorded; a new row saved as "nofile" falls through to the
					// toast.
					SharedPreferences.Editor editor = getSharedPreferences(
							"PREFS", Context.MODE_PRIVATE).edit();
					editor.putLong("selected_object_id",
							objectdefinition.getDb_id());
					editor.putInt("selected_object_type",
							objectdefinition.getType());
					editor.commit();
					findViewById(R.id.list).performHapticFeedback(
							HapticFeedbackConstants.VIRTUAL_KEY);
					MainActivity.FinishMe.finish();
					startActivity(new Intent(ObjectSelection.this,
							LaunchTrick.class));
					finish();
					adapter.notifyDataSetChanged();
				} else {
					// Tells the user the object still lacks an image or crop; nothing is stored.
					String text = getString(R.string.no_file);

					Spannable centeredText = new SpannableString(text);
					centeredText.setSpan(
							new AlignmentSpan.Standard(
									Layout.Alignment.ALIGN_CENTER), 0,
							text.length() - 1,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					Toast ToastMessage = Toast.makeText(
							getApplicationContext(), centeredText,
							Toast.LENGTH_SHORT);
					// Replaces the default toast background with the app's own drawable.
					ToastMessage.getView().setBackgroundResource(R.drawable.toast_style);
					ToastMessage.show();

				}
			}
		});

		// Setup Swipe To Dismiss
		RemoveObject touchListener = new RemoveObject(list, new RemoveObject.DismissCallbacks() {

			@Override
			public boolean canDismiss(int position) {
				// Built-in rows at positions 0 to 16 can never be swiped away; built-in rows
				// further down and all custom rows can.
				if (data.get(position).getType() == 1) {
					if (position > 16) {
						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}
			}

			@Override
			public void onDismiss(ListView listView, int[] reverseSortedPositions) {
				// Positions come highest first, so each removal leaves the lower positions still
				// to be handled pointing at the same rows.
				for (int position : reverseSortedPositions) {
					if (data.get(position).getType() == 1 && position > 16) {
						ObjectData object = data.get(position);
						// Check For Selected Object
						SharedPreferences prefs = getSharedPreferences("PREFS",
								Context.MODE_PRIVATE);
						int selected_type = prefs.getInt("selected_object_type",
								1);
						long object_id = prefs.getLong("selected_object_id", 0);
						// If the row being removed is the current selection, the selection falls
						// back to the stored default icon id as a built-in object.
						if ((selected_type == 1)
								&& (object_id == object.getDb_id())) {
							SharedPreferences.Editor editor = prefs.edit();
							editor.putLong("selected_object_id",
									prefs.getLong("default_icon_id", 0));
							editor.putInt("selected_object_type", 1);
							editor.putInt("default_icon_position", 0);
							editor.commit();
							// Reads back the 0 committed just above, so the first row in the list
							// is marked selected.
							data.get(prefs.getInt("default_icon_position", 0))
									.setIs_selected(true);
						}
						// Delete Image & Object From Database
						db.open();
						// Built-in rows are deleted through the default-objects call, custom rows
						// through deleteObject below.
						db.deleteObjectDefault(data.get(position).getDb_id());
						db.close();
						data.remove(position);
						adapter.notifyDataSetChanged();
					} else {
						ObjectData object = data.get(position);
						// Check For Selected Object
						SharedPreferences prefs = getSharedPreferences("PREFS",
								Context.MODE_PRIVATE);
						int selected_type = prefs.getInt("selected_object_type",
								1);

						long object_id = prefs.getLong("selected_object_id", 0);
						// Same fallback as for built-in rows, but a custom row can only be the
						// selection when the stored type is 2.
						if ((selected_type == 2)
								&& (object_id == object.getDb_id())) {
							SharedPreferences.Editor editor = prefs.edit();
							editor.putLong("selected_object_id",
									prefs.getLong("default_icon_id", 0));
							editor.putInt("selected_object_type", 1);
							editor.putInt("default_icon_position", 0);
							editor.commit();
							data.get(prefs.getInt("default_icon_position", 0))
									.setIs_selected(true);
						}
						// Delete Image & Object From Database
						db.open();
						db.deleteObject(data.get(position).getDb_id());
						db.close();
						data.remove(position);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		// The same RemoveObject instance handles both touches and scroll events on the list.
		list.setOnTouchListener(touchListener);
		list.setOnScrollListener(touchListener.makeScrollListener());

	}

	/**
	 * Shows a dialog to pick the object image from the gallery or the camera.
	 */
	public void showImagedialog() {
		// Declare Dialog Object
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
				R.style.AlertDialogStyle);

		// Add Text To Dialog Title
		ViewGroup newView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.titlepopup, null, false);
		// The title comes from a custom layout so its font and padding can be set here.
		TextView name = (TextView) newView.findViewById(R.id.title_alert);
		Typeface font2 = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoCondensed-Light.ttf");
		name.setTypeface(font2);
		name.setPadding(15, 10, 15, 15);

		alertDialogBuilder.setView(newView);

		// Language Choices
		if (Locale.getDefault().getLanguage().equals("fr")) {
			// Only the button labels depend on the locale; both variants start the same gallery
			// and camera actions.
			alertDialogBuilder
					.setCancelable(true)
					.setPositiveButton("Galerie",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									findViewById(R.id.list)
											.performHapticFeedback(
													HapticFeedbackConstants.VIRTUAL_KEY);
									// The picked image returns to onActivityResult with
									// SELECT_PHOTO, which resolves it to a file path.
									Intent i = new Intent(
											Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(i, SELECT_PHOTO);
									dialog.cancel();
								}
							})
					.setNegativeButton("Appareil photo",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									findViewById(R.id.list)
											.performHapticFeedback(
													HapticFeedbackConstants.VIRTUAL_KEY);
									// The camera result returns with REQUEST_TAKE_PHOTO.
									dispatchTakePictureIntent();
									dialog.cancel();

								}
							});
		} else {
			alertDialogBuilder
					.setCancelable(true)
					.setPositiveButton("Gallery",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									findViewById(R.id.list)
											.performHapticFeedback(
													HapticFeedbackConstants.VIRTUAL_KEY);
									Intent i = new Intent(
											Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

									startActivityForResult(i, SELECT_PHOTO);
									dialog.cancel();
								}
							})
					.setNegativeButton("Camera",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									findViewById(R.id.list)
											.performHapticFeedback(
													HapticFeedbackConstants.VIRTUAL_KEY);
									dispatchTakePictureIntent();
									dialog.cancel();

								}
							});
		}

		// Create Alert Dialog Theme
		AlertDialog alertDialog = alertDialogBuilder.create();
		// The buttons exist only after show(), so their typeface must be set afterwards.
		alertDialog.show();
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoCondensed-Regular.ttf");
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(font);
		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(font);
	}

	// Request Codes For Actions, also used by ObjectSelectionAdapter
	public static final int REQUEST_TAKE_PHOTO = 3;
	/**
	 * onActivityResult also handles the literal codes 4 and 5 (crop after gallery or camera) and 6
	 * (scale and shadow).
	 */
	public static final int SELECT_PHOTO = 2;

	/**
	 * Camera Functionality -> Dispatch the take picture intent to prepare Camera.
	 */
	private void dispatchTakePictureIntent() {
		// If no installed app handles image capture, resolveActivity returns null and nothing
		// happens.
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			// On an IOException the stack trace is logged, photoFile stays null and no camera is
			// started.
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The camera writes the full image to this file, so the result Intent's data is
				// not read for this request.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
			}
		}
	}

	/**
	 * Create Image file.
	 */
	private File createImageFile() throws IOException {
		// The timestamp uses the default locale, e.g. a name such as JPEG_20240101_120000_ before
		// createTempFile adds its own characters.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// createTempFile adds random characters between prefix and suffix, so two photos taken in
		// the same second still get distinct files.
		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);
		Log.d("path", image.getAbsolutePath());
		// Kept in a static field so the path can be read after the camera activity returns.
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	 /**
	  * Displays and runs the customised action bar
	  */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add, menu);
		return true;
	}

	/**
	 * Handles going back to the main activity and adding a new object.
	 * @param item pressed for the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		View view = findViewById(R.id.list);
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

		// The tap vibration above fires for every menu item, including ones handed to the
		// superclass.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Returns to MainActivity explicitly rather than relying on the back stack.
			NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
			return true;
		case R.id.action_add:
			showAddObjectDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The incoming data parameter shadows the list field, so the list is reached as this.data
		// below.
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("req code", "" + requestCode);
		Log.d("res code", "" + resultCode);
	
		// Gallery pick: the path is stored, set on the row at the adapter's pos, then the cropper
		// starts with request code 4.
		if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK) {
			// Open Cropper
			// Get the Image Path
			db.open();
			String p = getFilePathFromCameraData(data,
					ObjectSelection.this);
			// ObjectSelectionAdapter.id names the database row to update; it must be set before
			// the picker or camera was launched.
			db.updateObjectImagePath(ObjectSelectionAdapter.id, p);
			db.close();
			// Set Object Path
			this.data.get(ObjectSelectionAdapter.pos).setPath(p);
			adapter.notifyDataSetChanged();

			startActivityForResult(new Intent(ObjectSelection.this,
					ObjectCropping.class).putExtra("path", p), 4);
		} else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
			// Image Capture
			// Add Image To Database ( & Update Object Details ) & Open Cropper
			db.open();
			// Camera capture: uses the photo path held by ObjectSelectionAdapter, then starts the
			// cropper with request code 5.
			db.updateObjectImagePath(ObjectSelectionAdapter.id,
					ObjectSelectionAdapter.mCurrentPhotoPath);
			db.close();
			// Set Object Path
			this.data.get(ObjectSelectionAdapter.pos).setPath(
					ObjectSelectionAdapter.mCurrentPhotoPath);
			adapter.notifyDataSetChanged();
			startActivityForResult(
					new Intent(ObjectSelection.this, ObjectCropping.class)
							.putExtra("path",
									ObjectSelectionAdapter.mCurrentPhotoPath),
					5);

		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// Add Crop Template To Object Cropped
			// Add Image Crop Path ( & Crop Details )
			String filepath = data.getStringExtra("filepath");
			// A missing crop_option extra yields -1, which the click listener treats as not yet
			// cropped.
			int crop_template = data.getIntExtra("crop_option", -1);
			db.open();
			db.updateCropObjectImageDetails(ObjectSelectionAdapter.id,
					filepath, crop_template);
			db.close();
			// Set Object Crop Path
			this.data.get(ObjectSelectionAdapter.pos).setCrop_path(filepath);
			this.data.get(ObjectSelectionAdapter.pos).setCrop_template(
					crop_template);
			adapter.notifyDataSetChanged();

		} else if (requestCode == 5 && resultCode == RESULT_OK) {
			// Add Crop Template To Object Cropped
			// Add Image Crop Path ( & Crop Details )
			String filepath = data.getStringExtra("filepath");
			int crop_template = data.getIntExtra("crop_option", -1);
			db.open();
			db.updateCropObjectImageDetails(ObjectSelectionAdapter.id,
					filepath, crop_template);
			db.close();
			// Set Object Crop Path
			this.data.get(ObjectSelectionAdapter.pos).setCrop_path(filepath);
			this.data.get(ObjectSelectionAdapter.pos).setCrop_template(
					crop_template);
			adapter.notifyDataSetChanged();

		} else if (requestCode == 6 && resultCode == RESULT_OK) {
			// UPDATE OBJECT SIZE AND SHADOW
			float scale = data.getFloatExtra("scale", 1.0f);
			int shadow = data.getIntExtra("shadow", 1);

			// Set Object Scale
			this.data.get(ObjectSelectionAdapter.pos).setScale(scale);
			this.data.get(ObjectSelectionAdapter.pos).setShadow(shadow);
			adapter.notifyDataSetChanged();
		}

	}

	public String getFilePathFromCameraData(Intent data, Context c) {
		// Resolves the picked content Uri to a file path by querying its MediaStore DATA column
		// and reading the first row.
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = c.getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();
		return picturePath;
	}

	/**
	 * When add object has been clicked it will save the object to the database
	 * and updates the list
	 * @param name
	 */
	public void saveToDB(String name) {

		// Inserts the row with path "nofile" and mirrors it in memory as a type 2 row with both
		// paths "nofile", so it stays unselectable until an image and crop are added.
		db.open();
		long object_id = db.insertObject(name, "nofile");
		ObjectData object = new ObjectData();
		object.setDb_name(name);
		object.setDb_id(object_id);
		object.setType(2);
		object.setPath("nofile");
		object.setCrop_path("nofile");
		object.setShadow(1);
		data.add(object);
		db.close();
		adapter.notifyDataSetChanged();
		// Scrolls to the last position, where the new row was appended.
		list.setSelection(adapter.getCount() - 1);
	}

	/**
	 * Create dialog for adding a new object.
	 */
	public void showAddObjectDialog() {

		
		// The layout holding the name field depends on the locale.
		alert = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
		ViewGroup newView;
		// Check The Applications Language
		if (Locale.getDefault().getLanguage().equals("fr")) {
			newView = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.email_fr, null, false);
		} else {
			newView = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.email_uk, null, false);
		}

		// Add Edit Text View
		final EditText name = (EditText) newView.findViewById(R.id.edtname);
		Typeface font2 = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoCondensed-Light.ttf");
		name.setTypeface(font2);
		name.setPadding(15, 10, 15, 15);
		alert.setView(newView);
		if (Locale.getDefault().getLanguage().equals("fr")) {
			// The listener is empty because it is replaced after show(); a non-null listener is
			// needed for the button to be created.
			alert.setPositiveButton("Ajouter l'objet",

			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}

			});
		} else {
			alert.setPositiveButton("Add object",

			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}

			});
		}

		// Create Alert Dialog Theme
		dialog = alert.create();
		dialog.show();
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoCondensed-Regular.ttf");
		// Once shown, the positive button gets its own click listener, which replaces the default
		// one that would close the dialog on every tap, so an empty name keeps it open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(font);

		// Stops the dialog from closing on button press until a name is entered
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

						// Any non-empty text is accepted, including spaces only; an empty field
						// turns red and the dialog stays open.
						if (name.getText().toString().length() > 0) {
							name.setBackgroundResource(R.drawable.black_edt);
							// Dismiss once everything is OK.
							// Save to database here
							saveToDB(name.getText().toString());
							dialog.dismiss();
						} else {
							name.setBackgroundResource(R.drawable.red_edt);
							// Padding is set again because changing the background resource can
							// replace it with the drawable's padding.
							name.setPadding(15, 10, 15, 15);
						}

					}

				});

		// When Dialog is closed hide the keyboard
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// Hides the keyboard only if a view still has focus; otherwise there is no window
				// token to use.
				View view = ObjectSelection.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			}
		});

		// Show keyboard automatically
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Posted to the handler, so it runs after the current message finishes rather than
				// inside showAddObjectDialog; the keyboard is forced open and the name field
				// focused.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInputFromWindow(
						name.getApplicationWindowToken(),
						InputMethodManager.SHOW_FORCED, 0);
				name.requestFocus();
			}
		});

	}

}
