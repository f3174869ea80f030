/*
 * A screen that adds categories and uploads clock images to Parse. Its two buttons each open a
 * dialog. The category dialog counts the `Kcat1` rows and saves a new row numbered after them. The
 * send dialog takes a category number, then walks every subfolder of the `Clocks` folder on
 * external storage. For each folder, two background counts decide whether a `Kcat2` entry with a
 * front image is saved, and whether every image in the folder is uploaded at 100 and 500 px as
 * `Images` rows. All image bytes come from `getImageData`, which crops a centred square through
 * `reSize`.
 */
package com.ixlera.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;

public class SendImages extends Activity {
	private Button bProgress,bcatadd;
	private ProgressBar pbProgress,pbProgressImage;
	private TextView tvText;
	/**
	 * Each dialog replaces these boxes when it opens, and its OK listener reads them back, so they
	 * are null until the first dialog is shown.
	 */
	private EditText textbox,catName,catNameEn;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_images);
		
		bProgress = (Button)findViewById(R.id.send_act_pro);
		bcatadd = (Button)findViewById(R.id.send_act_add_cat);
		
		pbProgress = (ProgressBar)findViewById(R.id.send_act_pb);
		tvText = (TextView)findViewById(R.id.send_act_text);
		pbProgressImage = (ProgressBar)findViewById(R.id.send_act_pb_image);
		bProgress.setOnClickListener(clkbProgress);
		bcatadd.setOnClickListener(clkCatAdd);
	}
	
	private View.OnClickListener clkbProgress = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A new box on every click keeps `textbox` pointing at the box of the dialog just
			// shown.
			textbox = new EditText(SendImages.this);
			AlertDialog.Builder dialog1 = new AlertDialog.Builder(SendImages.this);
			dialog1.setView(textbox);
			dialog1.setTitle("Kategori No:");
			dialog1.setPositiveButton("Tamam", clkSendDialogOk);
			dialog1.show();
		}
	};
	
	private DialogInterface.OnClickListener clkSendDialogOk = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The text is passed as typed; it becomes the `kat_no` string on every new `Kcat2`
			// row.
			sendImages(textbox.getText().toString());	
		}
	};
	
	private View.OnClickListener clkCatAdd = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			catName = new EditText(SendImages.this);
			catNameEn = new EditText(SendImages.this);
			catName.setHint("Kategori ismi TR");
			catNameEn.setHint("Kategori ismi EN");
			LinearLayout vg = new LinearLayout(SendImages.this);
			vg.addView(catName);
			vg.addView(catNameEn);
			vg.setOrientation(LinearLayout.VERTICAL);
			AlertDialog.Builder dialog2 = new AlertDialog.Builder(SendImages.this);
			dialog2.setView(vg);
			dialog2.setTitle("Kategori Ayarlari");
			dialog2.setPositiveButton("Ekle", clkCatDialogOk);
			dialog2.show();
			
		}
	};
	
	private DialogInterface.OnClickListener clkCatDialogOk = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The texts are read here on the UI thread, before the worker thread starts.
			final String kat_isim = catName.getText().toString();
			final String kat_isim_en = catNameEn.getText().toString();
			// The count and the save wait on the network, so they run off the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
			ParseQuery queryCat1 = ParseQuery.getQuery("Kcat1");
			
			try {
				// The new row's number is one more than the current row count. With 3 rows,
				// `kat_no` becomes "4".
				int count = queryCat1.count();
				ParseObject pOKcat1 = new ParseObject("Kcat1");
				pOKcat1.put("kat_no", String.valueOf(count+1));
				pOKcat1.put("kat_isim", kat_isim);
				pOKcat1.put("kat_isim_en", kat_isim_en);
				pOKcat1.save();
				// `showToast` is needed because this runs on the worker thread.
				showToast("Eklendi");
				
			} catch (ParseException e) {
				e.printStackTrace();
				showToast(e.getMessage());
			}
				}
			}).start();
		}
	};

	
	private void sendImages(final String categoryStr){
		// When this folder is missing, a toast shows and nothing is sent.
		File newDirectory = new File(Environment.getExternalStorageDirectory() + "/Clocks/");  
		
		
        if(newDirectory.exists())
        {
        File[] folders = newDirectory.listFiles();
        // The bar counts folder entries. Skipped entries add one at once. Image folders add one
        // only after their `Images` count succeeds.
        pbProgress.setMax(folders.length);
        pbProgress.setProgress(0);
        for (File folder : folders) {
        	// Only folders named "<name>-<image_no>" hold images to send.
        	if(!folder.isDirectory() || !folder.getName().contains("-")){
        		pbProgress.incrementProgressBy(1);
        		continue;
        	}
        	// For a folder named "Rose-12", `image_name` is "Rose" and `image_no` is "12". For
        	// "a-b-c", only "a" and "b" are used.
        	final String image_name = folder.getName().split("-")[0]; 
        	final String image_no = folder.getName().split("-")[1]; 
        	
            // Only files the `images` filter decodes are kept, in the order `listFiles` gives
            // them.
            final File[] files = folder.listFiles(images);
            
            ParseQuery query = ParseQuery.getQuery("Kcat2");	
        	query.whereEqualTo("image_no", image_no);
            // The count matches on `image_no` alone. A number that already has a `Kcat2` row gets
            // no second row, whatever the category.
            query.countInBackground(new CountCallback() {
				
				@Override
				public void done(int count, ParseException e) {
					if(count==-1)
				    	Toast.makeText(getApplicationContext(), "NET YOK!!", Toast.LENGTH_SHORT).show();
				    if (e == null) {
				    	// Decoding and uploading wait on the disk and the network, so they run off
				    	// the UI thread.
				    	new Thread(new Runnable() {
				    		@Override
				    		public void run() {
				    	// A catalogue row needs at least one image. The first file becomes the
				    	// front image at 100 px.
				    	if(count==0 && files.length>0){
				                File file=files[0];
				            	ParseFile pFimage = new ParseFile("frontimage.jpg",getImageData(file, 100));
				                try {
									pFimage.save();
								} catch (ParseException e1) {
									e1.printStackTrace();
									// No entry is saved with an image that was not.
									return;
								}
				                
				                ParseObject po = new ParseObject("Kcat2");
				                po.put("kat_no", categoryStr);
				                // Both name fields get the folder prefix; there is no separate
				                // English name here.
				                po.put("name",image_name);
				                po.put("name_en",image_name);
				                po.put("image_no",image_no);
				                po.put("file",pFimage);
				                try {
									po.save();
								} catch (ParseException e1) {
									e1.printStackTrace();
								}
				        }
				    		}
				    	}).start();
			}
        }
		});
            
            ParseQuery queryImages = ParseQuery.getQuery("Images");	
            queryImages.whereEqualTo("image_no", image_no);
            // This count runs alongside the `Kcat2` one, and the two callbacks may finish in
            // either order.
            queryImages.countInBackground(new CountCallback() {
				
				@Override
				public void done(int count, ParseException e) {
					if(count==-1)
				    	Toast.makeText(getApplicationContext(), "NET YOKK!!", Toast.LENGTH_SHORT).show();
					
				    if (e == null) {
				    	new Thread(new Runnable() {
				    		@Override
				    		public void run() {
				    	// Images are uploaded only when no `Images` row has this number, so
				    	// sending again skips folders already sent. This also means `basla` always
				    	// starts at 1.
				    	if(count==0){
		            	int basla = count+1;
		            	pbProgressImage.setMax(files.length);
		            	pbProgressImage.setProgress(0);
		                for (File file : files) {
		                	
		                	String imageName100,imageName500;
		                	// Names join `image_no`, the position and the size. For `image_no`
		                	// "12", the second file gives "122100.jpg" and "122500.jpg".
		                	imageName100 = image_no+basla+"100.jpg";
		                	imageName500 = image_no+basla+"500.jpg";
		                    ParseFile pfImage100 = new ParseFile(imageName100,getImageData(file, 100));
		                    try {
								pfImage100.save();
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
		                    // Each file is decoded again for the second size.
		                    ParseFile pfImage500 = new ParseFile(imageName500,getImageData(file, 500));
		                    try {
								pfImage500.save();
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
		                    ParseObject poImages = new ParseObject("Images");
		                    poImages.put("image_no",image_no);
		                    // `idd` is the file's 1-based position within the folder.
		                    poImages.put("idd",String.valueOf(basla));
		                    poImages.put("image", pfImage500);
		                    poImages.put("thumb", pfImage100);
		                    try {
								poImages.save();
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
		                    
		                    basla++;
		                    pbProgressImage.incrementProgressBy(1);
		                }
				    	}
				    	pbProgress.incrementProgressBy(1);
				    		}
				    	}).start();
				    }
				}
			});
            
        }
        }else
        	Toast.makeText(getApplicationContext(), "Klas\u00f6r Yok!", Toast.LENGTH_SHORT).show();
		

	}
	
	private void showToast(final String text){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SendImages.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	// Files whose header reads as an image; the rest of a folder is not sent.
	private FileFilter images = new FileFilter() {
		@Override
		public boolean accept(File file) {
			// `inJustDecodeBounds` reads only the header, so filtering a folder does not load the
			// pixels.
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), bounds);
			return bounds.outWidth > 0;
		}
	};
	private byte[] getImageData(File imagefile,int size){
		Log.i("image", "s-getImageData");
		// The full image is decoded, cropped and scaled, then encoded as PNG; the quality argument
		// has no effect on PNG.
		Bitmap bitmap=BitmapFactory.decodeFile(imagefile.getPath());
		bitmap=reSize(bitmap, size);
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, blob);
		byte[] bitmapdata = blob.toByteArray();
		Log.i("image", "e-getImageData");
		return bitmapdata;
	}
	private Bitmap reSize(Bitmap bitmap,int size){
		Log.i("image", "s-reSize");
		// For an 800×600 image, `min` is 600, `x` is 100 and `y` is 0. A 600×600 centre square is
		// cut out, then scaled to `size`×`size`.
		int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int x= (bitmap.getWidth() - min)/2;
		int y= (bitmap.getHeight() - min)/2;
		Bitmap b = Bitmap.createBitmap(bitmap, x, y, min, min);
		Log.i("image", "e-reSize");
		// Passing false as the filter flag scales without bilinear filtering.
		return Bitmap.createScaledBitmap(b, size, size, false);
	}

}
