/*
 * Lets a user compose a feed post for an event (title, message and an optional photo) and writes
 * it under "feeds/<eventId>" in the Firebase database. A photo picked through EasyImage arrives in
 * onActivityResult, is decoded at half resolution into resized and previewed, and each tap on the
 * rotate view adds 90 degrees to angle. On send, resized is rotated by angle, scaled to 800 pixels
 * wide, compressed to JPEG and uploaded to Firebase Storage under the user's id. Once the download
 * URL arrives, a FeedMessage carrying that URL and the scaled size goes to sendMessageFirebase.
 * Without a photo the message carries an empty-URL image of size 0x0.
 */
package com.jalnono.feed;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.customviews.CustomButtom;
import com.jalnono.eccore.customviews.CustomEditText;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IFirebaseBack;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.FeedImage;
import com.jalnono.eccore.model.FeedMessage;
import com.jalnono.ecfirebase.R;
import com.jalnono.ecstaticresources.AppConfig;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class FeedMessageActivity extends BaseActivity implements
		IMenuIconActionBar {
	/**
	 * Set by the camera item of the getImageFrom dialog to the file the capture intent should
	 * write to.
	 */
	Uri uri;
	private String userId;
	private String eventId;
	private FeedMessage messageToSend;
	private IFirebaseBack firebaseBack;
	private AlertDialog.Builder getImageFrom;
	private CustomImageView btn_addImage;
	private ImageView im_showimage_rotate;
	private ImageView im_showimage;
	/**
	 * Storage path of the current upload, read again inside the upload success callback to ask for
	 * the download URL.
	 */
	private String imgName;
	/**
	 * Height and width of the last rotated preview, overwritten on send with the scaled upload
	 * size that goes into FeedImage.
	 */
	private int h = 0;
	private int w = 0;
	private CustomImageView imageBorder;
	private CustomEditText et_message, et_title;
	/**
	 * Cumulative rotation in degrees; it only grows, e.g. 450 after five taps, which
	 * Matrix.setRotate treats the same as 90.
	 */
	private int angle = 0;
	private Activity activity;
	private CustomButtom btn_send;
	private ProgressDialog mProgressDialog;
	/**
	 * The decoded picked image, null until a pick decodes; whether it is null decides if send
	 * uploads a photo.
	 */
	private Bitmap resized;

	/**
	 * Requests every passed permission at once if at least one is missing, using request code 0 so
	 * onRequestPermissionsResult handles the answer.
	 */
	private void ensurePermissions(String... permissions) {

		boolean needToAsk = false;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission)
					!= PackageManager.PERMISSION_GRANTED) {
				needToAsk = true;
				break;
			}
		}
		if (needToAsk) {
			// Need to request permission - supported since android 6.0
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Activity.requestPermissions exists from API 23; below that nothing is requested
				// because permissions are granted at install.
				requestPermissions(permissions, 0);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_message);

		FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
		// The user id is both the author of the message and the folder for uploaded images.
		userId = ORMUser.getInstance(this).getUser().getId();
		activity = this;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// eventId drives the colours, the database child under "feeds" and every
			// onChatRequestBack call; firebaseBack is deserialized from the "s" extra and is
			// dereferenced by the send, cancel, back and menu handlers.
			eventId = extras.getString("event_id");
			firebaseBack = (IFirebaseBack) extras.getSerializable("s");
		}

		imageBorder = (CustomImageView) findViewById(R.id.image_border);
		imageBorder.setShapeBackground(eventId);

		hideActionbar(true);

		btn_send = (CustomButtom) findViewById(R.id.feed_send);
		CustomButtom btn_cancel = (CustomButtom) findViewById(R.id.feed_cancel);

		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);

		// Only the camera grant is checked here, but camera and storage are requested together
		// with code 0, matching the order onRequestPermissionsResult reads.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
		}

		Utils.setStatusBarCustomColor(this, eventId);
		btn_send.setColor(eventId, null);
		btn_cancel.setColor(eventId, null);

		btn_addImage = (CustomImageView) findViewById(R.id.feed_addimage);
		im_showimage = (ImageView) findViewById(R.id.feed_showimage);
		im_showimage_rotate = (ImageView) findViewById(R.id.feed_showimage_rotate);
		et_message = (CustomEditText) findViewById(R.id.feed_message);
		et_title = (CustomEditText) findViewById(R.id.feed_title);

		int rr= Styles.getInstance().getPrimaryColor(eventId);     
		
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setStroke(1, rr);

		imageBorder.setShapeBackground(eventId);
		et_title.setShapeBackground(eventId);
		et_message.setShapeBackground(eventId);

		// With this flag the title field is hidden, and the send handler takes the branch that
		// skips the empty-title check.
		if(AppConfig.REMOVE_FEED_TITLE)
			et_title.setVisibility(View.GONE);

		btn_addImage.setImageDrawable(
				getResources().getDrawable(R.drawable.ic_cameraicon), eventId);
		btn_addImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This path is taken when camera or storage is ungranted. Only when both are
				// granted does the chooser open directly.
				if ((ContextCompat.checkSelfPermission(v.getContext(),
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
						|| (ContextCompat.checkSelfPermission(v.getContext(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)

				) {
					// When a system check fails, the chooser still opens if both "camera_granted"
					// and "access_granted" are true in this activity's private preferences;
					// otherwise the permissions are requested and nothing opens on this tap.
					SharedPreferences prefs = activity.getPreferences(0);
					if (prefs.getBoolean("camera_granted", false)
							&& prefs.getBoolean("access_granted", false)) {
						// Type 0 is passed to EasyImage; the picked file comes back through
						// onActivityResult and EasyImage.handleActivityResult.
						EasyImage.openChooserWithGallery(FeedMessageActivity.this, "",
								0);

						return;
					}

					ensurePermissions(Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}

				else {

					EasyImage.openChooserWithGallery(FeedMessageActivity.this, "", 0);
				}
			}

		});
		im_showimage_rotate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap rotates the original resized bitmap by the new absolute angle rather
				// than the previous preview, so repeated taps do not stack resampling; e.g. after
				// three taps the preview is resized turned 270 degrees.
				Bitmap bitmapasa = null;
				Matrix matrix = new Matrix();
				angle = angle + 90;
				matrix.setRotate(angle);
				// Before any image is picked, the tap still advances angle, so a later pick is
				// previewed upright but sent with that rotation.
				if (resized != null) {
					bitmapasa = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(),
							resized.getHeight(), matrix, true);
					im_showimage.setImageBitmap(bitmapasa);
					h = bitmapasa.getHeight();
					w = bitmapasa.getWidth();
				}
			}

		});

		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches below repeat the same upload and send steps; the only difference
				// is that this one first rejects an empty title.
				if(!AppConfig.REMOVE_FEED_TITLE) {
				if (et_title.getText().toString().equals("")) {
					Utils.showAlert(
							v.getContext().getString(
									R.string.error_empty_feed_post),
							v.getContext());
					return;
				} else {


					// Shown before any work starts; the photo path leaves it to the upload
					// callbacks to dismiss, the no-photo path to the final dismiss.
					mProgressDialog = ProgressDialog.show(FeedMessageActivity.this, getResources().getString(R.string.sending_data),getResources().getString(R.string.please_wait));
					// The dialog cannot be closed with back while the upload is running.
					mProgressDialog.setCancelable(false);

					if (resized != null) {


						try {

							Bitmap bitmap = null;
							Matrix matrix= new Matrix();
							matrix.setRotate(angle);
							try {
								// If rotation throws, bitmap stays null, the scaling line then
								// throws, and the outer catch dismisses the dialog.
								bitmap = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(),

										resized.getHeight(), matrix, true);
							} catch (Exception e) {

								e.printStackTrace();
							}
							// Width is fixed at 800 and height keeps the aspect ratio, truncated:
							// 1000x750 gives 800x600, 1500x2000 gives 800x1066, and a 400x300
							// image is enlarged to 800x600.
							Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 800, (int)(800*((double)bitmap.getHeight()/(double)bitmap.getWidth())), false);

							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							scaled.compress(Bitmap.CompressFormat.JPEG, 80, baos);
							// These scaled dimensions, not the preview ones, are what the
							// FeedImage records.
							w=scaled.getWidth();
							h=scaled.getHeight();
							byte[]data=baos.toByteArray();


							// The name is the user id folder plus the current epoch milliseconds
							// with a .jpg suffix, so two sends from one user differ as long as
							// they are not in the same millisecond.
							imgName= userId + "/" + Calendar.getInstance()
									.getTime().getTime() + ".jpg";
							firebaseStorage.getReference().child(imgName)
									.putBytes(data)
									.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
										@Override
										public void onSuccess(
												UploadTask.TaskSnapshot taskSnapshot) {
											// A second async step: the object's download URL is
											// only available after the upload has finished.
											FirebaseStorage.getInstance()
											.getReference()
											.child(imgName)
											.getDownloadUrl()
											.addOnSuccessListener(
													new OnSuccessListener<Uri>() {
														@Override
														public void onSuccess(
																Uri downloadUrl) {
															String url = downloadUrl
																	.toString();

															String mess = et_message
																	.getText()
																	.toString();
															String title = et_title
																	.getText()
																	.toString();
															// Epoch milliseconds divided by 1000, so the message
															// time is stored in whole seconds.
															Long tsLong = Calendar
																	.getInstance()
																	.getTime()
																	.getTime() / 1000;

															FeedImage image = new FeedImage(
																	url, w,
																	h);

															ArrayList<String> likes = new ArrayList<String>();
															messageToSend = new FeedMessage(title,
																	userId,
																	mess,
																	tsLong,
																	image,
																	false,
																	likes);
															// Writes the message and finishes the activity; this
															// only happens after both upload and URL lookup
															// succeed.
															sendMessageFirebase(messageToSend);
														}

													})
											.addOnFailureListener(
													new OnFailureListener() {
														@Override
														public void onFailure(
																@NonNull Exception exception) {
															// On URL failure the user only sees an alert, the
															// activity stays open and the uploaded file remains
															// in storage.
															Utils.showAlert(exception.getLocalizedMessage(), FeedMessageActivity.this);
														}
													});




											// Runs as soon as the URL request is started, not when
											// it completes, so the dialog is gone while the URL is
											// still pending.
											mProgressDialog.dismiss();



										}
									})
									.addOnFailureListener(
											new OnFailureListener() {
												// An upload failure only dismisses the dialog; no
												// message is shown and the form stays as it was.
												@Override
												public void onFailure(
														@NonNull Exception exception) {
													// Handle unsuccessful
													// uploads
													mProgressDialog.dismiss();

												}
											}).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
								// Required by the listener interface; upload progress is not
								// shown.
								@Override
								public void onProgress(UploadTask.TaskSnapshot snapshot) {
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							// Any exception while preparing or starting the upload lands here, so
							// the non-cancelable dialog is never left open.
							mProgressDialog.dismiss();
						}
						// Returning skips the dismiss at the end of the handler, since the dialog
						// must stay up until an upload callback runs.
						return;
					}
					else{

						// A post without a photo still carries a FeedImage, with an empty URL and
						// size 0x0.
						FeedImage image = new FeedImage(""
								, 0,
								0);


						messageToSend = new FeedMessage(
								et_title.getText().toString(),
								userId, et_message.getText().toString(),
								Calendar.getInstance().getTime()
										.getTime() / 1000,
								image, false, new ArrayList<String>());
						// After this the handler falls through to the final dismiss, on an
						// activity that sendMessageFirebase has already finished.
						sendMessageFirebase(messageToSend);
					}

				}
				}
				else{

					// Same flow as the branch above, used when the title field is hidden, so any
					// title text is sent unchecked.
					mProgressDialog = ProgressDialog.show(FeedMessageActivity.this, getResources().getString(R.string.sending_data),getResources().getString(R.string.please_wait));
					mProgressDialog.setCancelable(false);

					if (resized != null) {


						try {

							Bitmap bitmap = null;
							Matrix matrix= new Matrix();
							matrix.setRotate(angle);
							try {
								bitmap = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(),

										resized.getHeight(), matrix, true);
							} catch (Exception e) {

								e.printStackTrace();
							}
							// Same 800-pixel-wide scaling as above, e.g. 1200x900 becomes 800x600.
							Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 800, (int)(800*((double)bitmap.getHeight()/(double)bitmap.getWidth())), false);

							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							scaled.compress(Bitmap.CompressFormat.JPEG, 80, baos);
							w=scaled.getWidth();
							h=scaled.getHeight();
							byte[]data=baos.toByteArray();


							imgName= userId + "/" + Calendar.getInstance()
									.getTime().getTime() + ".jpg";
							firebaseStorage.getReference().child(imgName)
									.putBytes(data)
									.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
										@Override
										public void onSuccess(
												UploadTask.TaskSnapshot taskSnapshot) {
											FirebaseStorage.getInstance()
													.getReference()
													.child(imgName)
													.getDownloadUrl()
													.addOnSuccessListener(
															new OnSuccessListener<Uri>() {
																@Override
																public void onSuccess(
																		Uri downloadUrl) {
																	String url = downloadUrl
																			.toString();

																	String mess = et_message
																			.getText()
																			.toString();
																	String title = et_title
																			.getText()
																			.toString();
																	Long tsLong = Calendar
																			.getInstance()
																			.getTime()
																			.getTime() / 1000;

																	FeedImage image = new FeedImage(
																			url, w,
																			h);

																	ArrayList<String> likes = new ArrayList<String>();
																	messageToSend = new FeedMessage(title,
																			userId,
																			mess,
																			tsLong,
																			image,
																			false,
																			likes);
																	sendMessageFirebase(messageToSend);
																}

															})
													.addOnFailureListener(
															new OnFailureListener() {
																@Override
																public void onFailure(
																		@NonNull Exception exception) {
																	Utils.showAlert(exception.getLocalizedMessage(), FeedMessageActivity.this);
																}
															});




											// As above, dismissed without waiting for the download
											// URL.
											mProgressDialog.dismiss();



										}
									})
									.addOnFailureListener(
											new OnFailureListener() {
												@Override
												public void onFailure(
														@NonNull Exception exception) {
													// Handle unsuccessful
													// uploads
													mProgressDialog.dismiss();

												}
											}).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
								@Override
								public void onProgress(UploadTask.TaskSnapshot snapshot) {
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							mProgressDialog.dismiss();
						}
						return;
					}
					else{

						FeedImage image = new FeedImage(""
								, 0,
								0);


						messageToSend = new FeedMessage(
								et_title.getText().toString(),
								userId, et_message.getText().toString(),
								Calendar.getInstance().getTime()
										.getTime() / 1000,
								image, false, new ArrayList<String>());

						sendMessageFirebase(messageToSend);
					}
				}
				// Reached only on the no-photo paths; the photo paths and the empty-title error
				// return before it.
				mProgressDialog.dismiss();

			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 3 is the same code used after a send and on back; the menu action uses 1.
				firebaseBack.onChatRequestBack(3, getBaseContext(), eventId);
				finish();
			}
		});

		/** Create the builder and set dialog title **/
		getImageFrom = new AlertDialog.Builder(this);
		// The two list items are the take-picture and open-gallery strings, handled by position in
		// the listener below.
		getImageFrom.setTitle("Select:");
		/** Array of choices **/
		CharSequence colors[] = new CharSequence[] {
				getResources().getString(R.string.takepic),
				getResources().getString(R.string.opengallery) };

		/** Creating the different choices in the list **/
		getImageFrom.setItems(colors, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 starts a camera capture with request code 0 into a new file, item 1
				// starts a gallery pick with request code 1.
				if (which == 0) {
					// The file name is "img" plus the current epoch milliseconds, inside the
					// folder Utils.appFolderCheckandCreate returns.
					File file = new File(Utils.appFolderCheckandCreate(),
							"img" + new Date().getTime() + ".jpg");

					uri = Uri.fromFile(file);

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

					intent.putExtra("return-data", true);
					startActivityForResult(intent, 0);
				} else if (which == 1) {
					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 1);
				}
				// Closes the list dialog whichever item was chosen.
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onMenuClicked() {
		// The activity is finished first and the callback is told with code 1 afterwards.
		finish();
		firebaseBack.onChatRequestBack(1, getBaseContext(), eventId);

	}

	/**
	 * Sends feed message to firebase
	 */
	private void sendMessageFirebase(FeedMessage feedMessage) {
		// Disabling the button keeps further taps from writing the message again while the
		// activity is finishing.
		btn_send.setEnabled(false);

		// Replaces whatever likes list the message was built with, so every new post starts with
		// no likes.
		feedMessage.setLikes(new ArrayList<String>());

		// push() creates a new unique child key under feeds/eventId; the write is not awaited, so
		// the activity finishes before it completes.
		FirebaseManager.getInstance().getFirebaseReference()
				.child("feeds").child(eventId).push().setValue(feedMessage);

		this.firebaseBack.onChatRequestBack(3, getBaseContext(), eventId);

		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// EasyImage decides whether this result belongs to its chooser and, if so, calls
		// onImagePicked with the picked file.
		EasyImage.handleActivityResult(requestCode, resultCode, data, this,
				new DefaultCallback() {

					@Override
					public void onImagePicked(File imageFile,
											  EasyImage.ImageSource source, int type) {
						BitmapFactory.Options bmOptions = new BitmapFactory.Options();
						bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

						try {
							BitmapFactory.Options o = new BitmapFactory.Options();
							// The second assignment wins, so the image is decoded at half width
							// and height, e.g. 4000x3000 becomes 2000x1500.
							o.inSampleSize = 8;
							o.inSampleSize=2;

							// decodeFile returns null for a file it cannot decode, and resized is
							// then null, which send treats as no photo.
							resized = BitmapFactory.decodeFile(
									imageFile.getPath(), o);

							// Creates, or truncates, a file named "s_" plus the original name
							// beside the picked file; it is closed without any bytes written.
							File compressedImageFile = new File(
									imageFile.getParent(), "s_"
											+ imageFile.getName());

							FileOutputStream fos = new FileOutputStream(
									compressedImageFile);

							fos.flush();
							fos.close();

							// Swaps the add-image button for the preview and shows the rotate
							// control.
							im_showimage.setVisibility(View.VISIBLE);
							btn_addImage.setVisibility(View.GONE);

							im_showimage_rotate.setVisibility(View.VISIBLE);

							// The preview shows the unrotated bitmap even if angle is already
							// non-zero.
							im_showimage.setImageBitmap(resized);

						} catch (IOException e) {
							// Only the stream calls throw IOException; the preview is then not set
							// up, but resized may already hold the decoded image.
							e.printStackTrace();
						}
					}



					// Picker errors are ignored, so the form stays unchanged.
					@Override
					public void onImagePickerError(Exception e,
												   EasyImage.ImageSource source, int type) {
					}

				});
	}

	@Override
	public void onBackPressed() {

		// The callback is told with code 3 before the default back handling finishes the activity.
		firebaseBack.onChatRequestBack(3, getBaseContext(), eventId);
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {


		// Both requests in this activity use code 0, so this handles the startup request and the
		// one from ensurePermissions.
		if (requestCode == 0) {


			// Indexes 0 and 1 follow the request order, camera then storage; only when both are
			// granted is the send button enabled again.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				// success!
				btn_send.setEnabled(true);

			}

		}

	}

}
