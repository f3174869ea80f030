/*
 * Editor screen for one clock face. The CompClock view shows the design live, and the IntProcess
 * methods here forward each setting to it and read current values back. Four panel fragments are
 * toggled in and out of the rl_cont container. A gallery pick, cropped square to 500x500 through a
 * temporary PNG on external storage, can supply the background. Saving writes the view's bitmap to
 * the app-private "clocks" directory, then a "tclock" row with the same id, and for new clocks
 * advances the "image_id" counter in the "data" preferences.
 */
package com.ixlera.clock;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Setters forward to the CompClock preview and getters read from it; setHandStyle and setHandSize
 * also keep copies in fields.
 */
public class NewAndEditClock extends Activity implements IntProcess{
	
	private CompClock clock;
	private ImageButton ibtn_clock_save ;
	/**
	 * Created and loaded only when the network check passes, so it stays null offline; the save
	 * handler checks for that.
	 */
	private InterstitialAd interstitial;
	
	private DbHelper db_help;
	private SQLiteDatabase database;

	
	private View.OnClickListener clk_handhour =new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
		
			openFrag(0);
		}
	};
	private View.OnClickListener clk_bg =new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
	
			openFrag(1);
		}
	};
	private View.OnClickListener clk_numbers =new View.OnClickListener() {	
		@Override
		public void onClick(View v) {

			openFrag(2);
		}
	};
	private View.OnClickListener clk_stroke =new View.OnClickListener() {	
		
		@Override
		public void onClick(View v) {

			openFrag(3);
		}
	};
	
	private FrameLayout rl_cont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_and_edit_clock);
        if(CodeResource.NetKontrol(this)){

	    	String MY_AD_UNIT_ID = getResources().getString(R.string.AD_UNIT_ID);
	    	interstitial = new InterstitialAd(this);
	    	interstitial.setAdUnitId(MY_AD_UNIT_ID);
	    	AdRequest adRequest = new AdRequest.Builder().build();
	    	interstitial.loadAd(adRequest);
        }

        db_help = new DbHelper(this);
		
		ibtn_handhour = (ImageButton)findViewById(R.id.n_ibtn_handhour);
		ibtn_bg = (ImageButton)findViewById(R.id.n_ibtn_bg);
		ibtn_numbers = (ImageButton)findViewById(R.id.n_ibtn_numbers);
		ibtn_stroke = (ImageButton)findViewById(R.id.n_ibtn_stroke);
		clock = (CompClock)findViewById(R.id.customclock);
		ibtn_clock_save = (ImageButton)findViewById(R.id.n_ibtn_clock_save);
		ibtn_handhour.setOnClickListener(clk_handhour);
		ibtn_bg.setOnClickListener(clk_bg);
		ibtn_numbers.setOnClickListener(clk_numbers);
		ibtn_stroke.setOnClickListener(clk_stroke);
		ibtn_clock_save.setOnClickListener(clk_clock_save);
		
		rl_cont = (FrameLayout)findViewById(R.id.rl_cont);
		
		// State 1 edits the clock at position "whichclock" of the main screen's list.
		if(getIntent().getIntExtra("state", 0)==1){
			// Only hand style and size are preloaded into the view. edit_clock also fixes the id
			// used on save, so an edit overwrites that clock's PNG and row.
			edit_clock = getClockFromDB(getIntent().getIntExtra("whichclock", 0));
			setHandStyle(edit_clock.getHandStyle());
			setHandSize(edit_clock.getHandSize());
		}

	}
	
	private int[] frag_list = { R.layout.frag_hand,R.layout.frag_kat, R.layout.frag_set_number,R.layout.frag_stroke};
	/**
	 * Index of the panel shown in rl_cont, or -1 when the container is hidden.
	 */
	private int opened_frag = -1;
	private ImageButton ibtn_numbers;
	private ImageButton ibtn_stroke;
	private ImageButton ibtn_bg;
	private ImageButton ibtn_handhour;
	/**
	 * A different index swaps that fragment into rl_cont and shows it; the same index again hides
	 * the container. E.g. tapping background (1) opens it, tapping it again hides it, and tapping
	 * numbers (2) instead replaces it.
	 */
	private void openFrag(int which_frag){
		FragmentManager fm = getFragmentManager();
		if(which_frag !=opened_frag){
			switch (which_frag) {
			case 0:
				fm.beginTransaction().replace(R.id.rl_cont, new FragHand()).commit();
				rl_cont.setVisibility(View.VISIBLE);
				break;
			case 1:
				fm.beginTransaction().replace(R.id.rl_cont, new FragBg()).commit();
				rl_cont.setVisibility(View.VISIBLE);
				break;
			case 2:
				fm.beginTransaction().replace(R.id.rl_cont, new FragNumber()).commit();
				rl_cont.setVisibility(View.VISIBLE);
				break;
			case 3:
				fm.beginTransaction().replace(R.id.rl_cont, new FragStroke()).commit();
				rl_cont.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

			opened_frag = which_frag;
		} else{

			// Hiding only changes visibility; the fragment stays until the next open replaces it.
			rl_cont.setVisibility(View.GONE);
			opened_frag = -1;

		}
	
		
	}
	
	//Stroke SET /GET
	@Override
	public void setStrokeColor(String color) {
		clock.setStrokeColor(color);
    }
	@Override
	public void setStrokeStyle(int style) {
		clock.setStrokeStyle(style);
    }
	@Override
	public void setStrokeSize(int size) {
		clock.setStrokeSize(size);
		
    }
	@Override
	public void setBackGround(Bitmap bg_image) {
		clock.setBackGround(bg_image);
	}
	@Override
	public void setSelectGalleryBackGround() {
	
		// Asks the picker for a square crop scaled to 500x500, written to a new temp file rather
		// than returned in the result. Request code 123 is matched in onActivityResult.
		Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.putExtra("crop", "true");
		i.putExtra("aspectX", 1);
		i.putExtra("aspectY", 1);
		i.putExtra("scale", true);
		i.putExtra("outputX", 500);
		i.putExtra("outputY", 500);
		i.putExtra("return-data", false);
		// createNewFile also records the name in filename, which deleteImage later uses to remove
		// this temp file.
		File f = createNewFile("CROP_");
		try {
		    f.createNewFile();
		} catch (IOException ex) {

		}
		
		mCropImagedUri = Uri.fromFile(f);
		i.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
		startActivityForResult(i, 123);





		
	}
	  /**
	   * Makes a path under "mypics" on external storage, creating only that one directory level. A
	   * null or empty prefix becomes "IMG_", and the name is the prefix, the current millisecond
	   * count and ".png". A file already there is replaced by an empty one.
	   */
	  private File createNewFile(String prefix){
				if(prefix==null || "".equalsIgnoreCase(prefix)){
					prefix="IMG_";
				}
				File newDirectory=new File(Environment.getExternalStorageDirectory()+"/mypics/");
				if(!newDirectory.exists()){
					newDirectory.mkdir();
						
				}
				filename=prefix+System.currentTimeMillis()+".png";
				File file=new File(newDirectory,filename);
				if(file.exists()){  
					file.delete() ;
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return file;
			}

	
	private Uri mCropImagedUri;
	private String filename;
	/**
	 * Removes the file last named by createNewFile, so it needs that call to have run first in
	 * this activity instance.
	 */
	private void deleteImage(){

		File newDirectory=new File(Environment.getExternalStorageDirectory()+"/mypics/");
		if(newDirectory.exists()){
			
			File file=new File(newDirectory,filename);
			if(file.exists()){  
				file.delete() ;
			}
		}
	}
	private Uri image_url;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Handles only a successful result for request 123 that carries an intent. The image
		// itself is read from mCropImagedUri, not from data.
		if(requestCode==123 && resultCode== RESULT_OK && data!=null){
			try {
	
				Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mCropImagedUri);
				clock.setBackGround(photo);
				// The temp file is deleted once the bitmap is in memory, and then the background
				// panel is toggled.
				deleteImage();
				closePage();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	@Override
	public void setNumberSize(int size) {
		clock.setNumberSize(size);
	}
	@Override
	public void setNumberStyle(String style) {
		clock.setNumberStyle(style);
    }
	@Override
	public void setNumberColor(String color) {
		clock.setNumberColor(color);
    }
	@Override
	public void setNumberSpace(int space) {
		clock.setNumberSpace(space);
	
		
	}
	
	
	
	@Override
	public String getStrokeColor() {
		return clock.getStrokeColor();
	}
	@Override
	public int getStrokeStyle() {
		return clock.getStrokeStyle();
	}
	@Override
	public int getStrokeSize() {
		return clock.getStrokeSize();
	}
	

	@Override
	public int getNumberSize() {
		return clock.getNumberSize();
	}
	@Override
	public String getNumberColor() {
		return clock.getNumberColor();
	}
	@Override
	public int getNumberSpace() {
		return clock.getNumberSpace();
	}
	

	/**
	 * Save reads the hand style from this field, while the hand size comes from the view; "1"
	 * applies when no style was set.
	 */
	private String hand_style="1" ;
	private int hand_size;
	/**
	 * Non-null only in edit mode; it makes save reuse that clock's id and update the row instead
	 * of inserting one.
	 */
	private FieldsClock edit_clock;
	
	@Override
	public int getHandSize() {
		return clock.getHandSize();
	}
	
	@Override
	public void setHandStyle(String style) {
		hand_style = style;
		clock.setHandStyle(style );
		
	}
	@Override
	public void setHandSize(int size) {
		hand_size = size;
		clock.setHandSize(size);
	}
	
	@Override
	public void closePage() {

		// openFrag toggles, so this hides the panels only when the background panel is the open
		// one; in any other state it opens that panel.
		openFrag(1);//bg
	}
	
	/**
	 * Save. The next id is the stored "image_id" in "data" plus 1, e.g. stored 4 writes
	 * clockbg-5.png and a row with dial 5. The image is written first, then the row, then the
	 * counter; if the image fails, nothing else is. An edited clock keeps its id and the counter
	 * stays. The ad shows only when online and loaded.
	 */
	private View.OnClickListener clk_clock_save =new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			
			
			//GetShered Pref .getint "image_id"
			SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
			// "data" here holds the id counter and is a different file from MainActivity's
			// "dataselect", so the shared key name "image_id" does not clash.
			SharedPreferences.Editor editor = sp.edit();
			int id = sp.getInt("image_id", 0)+1;
			if(edit_clock!=null)
				id = edit_clock.getImageId();
			
			String clock_hand_style  = hand_style;
			int clock_hand_size = clock.getHandSize();
			Bitmap clock_bg = clock.getBitmap();
			
			// Without its image no row is written and the editor stays open.
			if(!saveClockBG(clock_bg , id))
				return;
			saveClockDB(id , clock_hand_style , clock_hand_size) ;
			
			// saveClockDB reports failures only to the log, so the counter advances whenever the
			// image was written.
			if(edit_clock==null)
				editor.putInt("image_id", id);

			editor.commit();
			
	        if(CodeResource.NetKontrol(NewAndEditClock.this)){
		        if (interstitial != null && interstitial.isLoaded())
		        {
		        	interstitial.show();
		        }
	        }

			String message = getResources().getString(R.string.message_widgetmenu);
	        Toast.makeText(getApplicationContext(), message , Toast.LENGTH_LONG).show();
			
			// Returns to the screen that started the editor; when that is MainActivity, its
			// onResume reloads the list.
			finish();
		}
	};	
	//Save Clock BG. False when the image could not be written.
	private boolean saveClockBG(Bitmap clock_bg , int id){
		// Uses the same name and directory that MainActivity's getBGFile reads, and an existing
		// file for this id, as in edit mode, is overwritten. Any exception, including from a null
		// bitmap, is logged and returns false.
		String file_name  = "clockbg-"+id+".png";
		
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("clocks", Context.MODE_PRIVATE);
		File mypath = new File(directory, file_name);
		
		try(FileOutputStream outStream = new FileOutputStream(mypath)){
			clock_bg.compress(Bitmap.CompressFormat.PNG , 100 ,outStream);
			outStream.flush();
		}catch (Exception e) {
			e.printStackTrace();
			   Log.e("HATA", "ImageSave saveClockBG ");	
			return false;
		}
		return true;
	}
	/**
	 * Reads the clock at this position of the list MainActivity shows, ordered by "dial"
	 * descending.
	 */
	private FieldsClock getClockFromDB(int position){
		// Uses MainActivity's "dial DESC" order so a position names the same row. Columns are read
		// by index 1 to 3, which relies on TABLE_clock_F holding dial, hand style and hand size in
		// those slots. The position must be below the row count, or there is no current row to
		// read.
		db_help = new DbHelper(getApplicationContext());
		database = db_help.getReadableDatabase();
		Cursor m_cursor = database.query("tclock", DbHelper.TABLE_clock_F, null, null, null, null, "dial DESC ");
		m_cursor.moveToPosition(position);
		FieldsClock fclock = new FieldsClock(m_cursor.getInt(1), m_cursor.getString(2), m_cursor.getInt(3));
		m_cursor.close();
		database.close();
		db_help.close();
		return fclock;
	}
	/**
	 * Updates the row whose "dial" equals image_id when editing, otherwise inserts one. SQLite
	 * errors are only logged, so callers cannot tell success from failure.
	 */
	private void saveClockDB(int image_id , String c_hand_style , int c_hand_size){
		try{

			db_help = new DbHelper(getApplicationContext());
			database = db_help.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("dial",  image_id);
			values.put("hand_style", c_hand_style);
			values.put("hand_size", c_hand_size);
	         

			long id;
			if(edit_clock!=null)
				id = database.update("tclock", values, "dial =? ", new String[]{String.valueOf(image_id)});
			else
				id = database.insert("tclock", null, values);

			// update returns the count of changed rows, so -1 can only come from a failed insert.
			if(-1 == id ){// ekleme basarisiz ise -1 dönmektedir.
				Log.e("ERR", "Kayit ekleme Hatali");
			}
			
		}catch (SQLiteException e) {
			Log.e("ERR:SQLiteException" , e.getMessage());
		}finally{
			if (database != null) {
				database.close();
			}
			if (db_help != null) {
				db_help.close();
			}

		}
	}
}
