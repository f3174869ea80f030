/*
 * A feedback screen where the user types text and may attach a square crop from the gallery.
 * Sending saves a `Feedbacks` object with the text and an optional PNG. If a fixed text is typed
 * instead, `SendImages` opens for users in the `Admin` role. Picking an image works in steps:
 * `selectImagefromGallery` creates an empty file under `mypics` and passes its Uri as the crop
 * output. `onActivityResult` then reads the bitmap from that Uri into `image`, and after a
 * successful send `deleteImage` removes the file by the remembered name. Parse is initialized in
 * `onCreate`, before any Parse call.
 */
package com.ixlera.clock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.parse.CountCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseRole;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class Settings extends Activity {
	private EditText et_text;
	private ImageButton ibtn_back,ibtn_select_image;
	private Button btn_send;
	private ProgressBar pb_send;
	
	//crop image filename
	private String filename;
	/**
	 * Set with `filename` when a pick starts, and read back in `onActivityResult`.
	 */
	private Uri mCropImagedUri;
	//click event back button setting activty
			private View.OnClickListener clk_back = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			};
			/**
			 * Stays null until a crop result decodes. A null image sends the feedback without one.
			 */
			private Bitmap image=null;
			private View.OnClickListener clk_select_image = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectImagefromGallery();
				}
			};
			private View.OnClickListener clk_send = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final String text = et_text.getText().toString();
					
					// A match only tries to open the upload screen; that text is never sent as
					// feedback.
					if(text.equals("nonono")){
						// The upload screen opens only for a saved user of the server's "Admin" role.
						ParseUser user = ParseUser.getCurrentUser();
						// A user with no `objectId` skips the query. An error or a zero count also
						// leaves the screen as it is.
						if(user!=null && user.getObjectId()!=null)
							ParseRole.getQuery().whereEqualTo("name", "Admin").whereEqualTo("users", user).countInBackground(new CountCallback() {
								
								@Override
								public void done(int count, ParseException e) {
									if(e==null && count>0){
										Intent i = new Intent(Settings.this,SendImages.class);
										startActivity(i);
									}
								}
							});
					}
					else if(CodeResource.NetKontrol(Settings.this)){
						pb_send.setVisibility(View.VISIBLE);
						ParseFile mParseFile = null;
						if(image!=null){
							ByteArrayOutputStream blob = new ByteArrayOutputStream();
							image.compress(Bitmap.CompressFormat.PNG, 0 , blob);
							byte[] bitmapdata = blob.toByteArray();
							mParseFile = new ParseFile("image.png", bitmapdata);
							// The file save runs in the background while the object that refers to
							// it is built and saved.
							mParseFile.saveInBackground();
						}
							ParseObject mParseObject = new ParseObject("Feedbacks");
							mParseObject.put("desc", text);	
							if(mParseFile!=null)
								mParseObject.put("image", mParseFile);
						
								
							mParseObject.saveInBackground(new SaveCallback() {
								
								@Override
								public void done(ParseException e) {
									// On success the screen closes and the crop file is removed.
									// On failure it stays open with the message, so the user can
									// send again.
									if(e==null){
										pb_send.setVisibility(View.GONE);
										Toast.makeText(	Settings.this, 
												getResources().getString(R.string.thx_for_comment),
												Toast.LENGTH_SHORT 
												).show();
										deleteImage();
										finish();
									}else{
										pb_send.setVisibility(View.GONE);
										Toast.makeText(Settings.this, e.getMessage(), Toast.LENGTH_SHORT).show();
									}
								}
							});
					}else{
						String no_net = getResources().getString(R.string.no_net);
						Toast.makeText(	Settings.this, 
								no_net,
								Toast.LENGTH_SHORT 
								).show();
					}
				}
			};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		installParse();
		
		et_text = (EditText)findViewById(R.id.settings_et_text);
		ibtn_select_image = (ImageButton)findViewById(R.id._settings_ibtn_image);
		btn_send = (Button)findViewById(R.id._settings_btn_send);
		ibtn_back = (ImageButton)findViewById(R.id.settings_ibtn_back);
		pb_send = (ProgressBar)findViewById(R.id.settings_pb_send);
		
		ibtn_select_image.setOnClickListener(clk_select_image);
		btn_send.setOnClickListener(clk_send);
		ibtn_back.setOnClickListener(clk_back);
		
		pb_send.setVisibility(View.GONE);
	}
	
	public void selectImagefromGallery(){
		 Intent i = new Intent(Intent.ACTION_PICK,
                 android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		 // These extras ask the picker for a 1:1 crop scaled to 500×500, written to the output
		 // file rather than returned in the result intent.
		 i.putExtra("crop", "true");
		    i.putExtra("aspectX", 1);
		    i.putExtra("aspectY", 1);
		    i.putExtra("scale", true);
		    i.putExtra("outputX", 500);
		    i.putExtra("outputY", 500);
		    i.putExtra("return-data", false);
		    
		    // The file is created in advance so the picker has a target; an `IOException` here is
		    // ignored.
		    File f = createNewFile("CROP_");
            try {
                    f.createNewFile();
            } catch (IOException e) {    }

            mCropImagedUri = Uri.fromFile(f);
		    i.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
		    
		    // The request code 123 must match the check in `onActivityResult`.
		    startActivityForResult(i, 123);
	}
	private File createNewFile(String prefix){
		// A null or empty prefix falls back to "IMG_".
		if(prefix==null || "".equalsIgnoreCase(prefix)){prefix="IMG_";}
        File newDirectory = new File(Environment.getExternalStorageDirectory()+"/mypics/");
        if(!newDirectory.exists()){
            newDirectory.mkdir();
        }        
        // The name is kept in a field for `deleteImage`, for example "CROP_" followed by the
        // current millis and ".png".
        filename = prefix+System.currentTimeMillis()+".png";
        File file = new File(newDirectory,filename);
        // A file that already exists under this name is replaced by an empty one.
        if(file.exists()){
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
	
	private void deleteImage() {
		File newDirectory = new File(Environment.getExternalStorageDirectory()+"/mypics/");
		// no crop file exists when no image was picked
		if(filename != null && newDirectory.exists()){
			File file = new File(newDirectory,filename);
			if(file.exists()){
				 file.delete();
			}
		}
	}
	
	

	@Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data){
	    // Only request 123 with an OK result and non-null data reaches decoding.
	    if(requestCode == 123){
	                if(resultCode == Activity.RESULT_OK){
	                        if(data != null){
	                                try {
						// The bitmap is read from the crop file's Uri, not from `data`.
						image = MediaStore.Images.Media.getBitmap(getContentResolver(),mCropImagedUri);
						// A gallery that ignores the crop extras leaves the crop file empty.
						if(image!=null)
							Toast.makeText(	Settings.this, 
									getResources().getString(R.string.photo_add),
									Toast.LENGTH_SHORT 
									).show();
						
						} catch (IOException e) {
							e.printStackTrace();
						}
	                        }
	                }
	        }
	}
	
	private void installParse(){
		// This runs in `onCreate`, before any query or save on this screen.
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
	}

}
