/*
 * Shows the saved clock faces one at a time, lets the user pick one for the home-screen widget,
 * opens the editor to add or edit a clock, and deletes a clock after confirmation. Each resume
 * reloads the list from table "tclock" ordered by "dial" descending and then shows the stored
 * widget position again. current_clock, the index of the clock on screen, is shared by the arrows,
 * edit and delete. The widget choice lives in the "dataselect" preferences as a position plus that
 * clock's image id, hand style and hand size, and every write there redraws the widget from the
 * clock's PNG.
 */
package com.ixlera.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity{
	private DbHelper db_help = null;
	private SQLiteDatabase database = null;
	

	/**
	 * Wires the buttons and opens the "dataselect" preferences that onResume and the save methods
	 * depend on. On the very first launch it shows HowtoUse once; the clock list is loaded in
	 * onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		
		
        // Parse is set up and the installation saved only when the network check passes, so
        // offline starts skip it.
        if(CodeResource.NetKontrol(this)){
        	ParseYukle();
        	ParseInstallation.getCurrentInstallation().saveInBackground();
        }
		
		ibtn_clock_add = (ImageButton)findViewById(R.id.btn_main_clock_add);
		
		ibtn_clock_delete= (ImageButton)findViewById(R.id.btn_main_clock_delete);
		ibtn_clock_edit= (ImageButton)findViewById(R.id.btn_main_clock_edit);
		ibtn_clk_prev= (ImageButton)findViewById(R.id.main_ibtn_clkprev);
		ibtn_clk_next= (ImageButton)findViewById(R.id.main_ibtn_clknext);
		ibtn_settings=(ImageButton)findViewById(R.id.main_ibtn_settings);
		
		c_select = (CheckBox)findViewById(R.id.main_c_select);
		clock = (AnalogClockEdit)findViewById(R.id.main_clock);
		
		ibtn_clock_add.setOnClickListener(clockAdd);
		ibtn_clock_edit.setOnClickListener(clockEdit);
		ibtn_clock_delete.setOnClickListener(clockDelete);
		
		ibtn_clk_prev.setOnClickListener(clk_prev);
		ibtn_clk_next.setOnClickListener(clk_next);
		
		c_select.setOnClickListener(clk_select);
		
		ibtn_settings.setOnClickListener(clk_settings);
		
		sp = getSharedPreferences("dataselect",Context.MODE_PRIVATE);
		
		editor = sp.edit();
		//Uygulama ilk açilmasi
		if(sp.getInt("first", 0)==0){
			
			// The flag is committed before HowtoUse starts, so the tutorial is not shown again
			// even if the user leaves it early.
			editor.putInt("first", 1);
			editor.commit();
			
			Intent ihowtoUse = new Intent(this,HowtoUse.class);
		    startActivity(ihowtoUse);
			
			
		}

	
		
		
	

	}
	@Override
	protected void onResume() {
			super.onResume();
			// Reloading on every resume picks up clocks added, edited or deleted in the editor,
			// and getClocksFromDB has already rewritten "current" by the time it is read on the
			// next line.
			getClocksFromDB();
			select_clock = sp.getInt("current", 0);
			// A stored position past the end falls back to the first clock, e.g. stored 3 with 2
			// clocks shows position 0. With an empty list selectClock does nothing and
			// select_clock becomes -1.
			if(clocks.size()>0 &&  select_clock<clocks.size()){
				selectClock(select_clock);
			}else {
				selectClock(0);
			}
			if(clocks.size()==0)
				select_clock=-1;
	}
	
	//Parse Yukle
	private void ParseYukle(){
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY"); 
		ParseUser.enableAutomaticUser();
		ParseACL defaultACL = new ParseACL();
		// If you would like all objects to be private by default, remove this line.
		defaultACL.setPublicReadAccess(true);
		
		ParseACL.setDefaultACL(defaultACL, true);
	}
	//CLOCK DELETE
	private AlertDialog.Builder dialog_delete_clock;
	/**
	 * Does nothing when there are no clocks or no current position; otherwise it deletes only
	 * after the user confirms.
	 */
	private void deleteClock(){
		if(clocks.size()==0 || current_clock==-1) 
			return ;
		
		dialog_delete_clock = new AlertDialog.Builder(this);
		dialog_delete_clock.setMessage("Silmek istediğine Emin Misin?");
		dialog_delete_clock.setPositiveButton("Evet, Sil",
		         new android.content.DialogInterface.OnClickListener() {
		             @Override
		             public void onClick(DialogInterface dialog, int which) {
		            	 // If the deleted clock was the widget clock, its stored position is gone
		            	 // and defaults to 0, so selectClock(0) makes the first clock the widget
		            	 // clock. If no clocks are left, the widget keys are cleared and the
		            	 // widget is redrawn empty.
		            	 deleteClockFromDB();
		            	 
		            	 getClocksFromDB();
		            	 
		            	 if(clocks.size()>0){
		            		 current_clock=0;
		            		 selectClock(0);
		            	 }else{
		            		 current_clock=-1;
		            		 selectClocksaveSP(current_clock);

		            	 }
		              
		             }
		         });
		dialog_delete_clock.setNegativeButton("Geri Dön.",null );
		dialog_delete_clock.show();

		
	
		
	}
	private void deleteClockFromDB(){
		db_help = new DbHelper(getApplicationContext());
		database = db_help.getWritableDatabase();
		
		//delete
		String delete_id = String.valueOf(clocks.get(current_clock).getImageId());
		// Rows are matched by "dial", the image id, so the list position is turned into that id
		// first.
		database.delete("tclock", "dial =? ", new String[]{delete_id});        

		if(database !=null)
			database.close();
		if(db_help !=null)
			db_help.close();
	}
	//CEK CLOCKS DB
	private List<FieldsClock> clocks;
	/**
	 * Rebuilds the list ordered by "dial" descending, so the highest id, the latest saved, sits at
	 * index 0. It also stores the widget clock's new position and swaps the clock and buttons for
	 * the info text when the list is empty.
	 */
	private void getClocksFromDB(){
		db_help = new DbHelper(getApplicationContext());
		database = db_help.getWritableDatabase();
		
		clocks = new ArrayList<FieldsClock>();
		
		
		Cursor m_cursor = database.query("tclock", DbHelper.TABLE_clock_F, 
				null, null,  
				null, null, "dial DESC ");
    
		// On an empty cursor the loop runs getCount() times, which is zero, so nothing is read.
		m_cursor.moveToFirst();	
		
		for (int i = 0; i < m_cursor.getCount(); i++) {
			int imageId = m_cursor.getInt(m_cursor.getColumnIndex("dial"));
			String handStyle = m_cursor.getString(m_cursor.getColumnIndex("hand_style"));
			int handSize = m_cursor.getInt(m_cursor.getColumnIndex("hand_size"));
			
			FieldsClock fclock = new FieldsClock(imageId, handStyle, handSize);
			clocks.add(fclock);

			m_cursor.moveToNext();
		}

		m_cursor.close();
		
		// The widget clock is kept by its image id, as a newer clock sorts first and a delete
		// shifts the rest, so its position is found again. When it was deleted, none is stored
		// and the first clock shown takes its place.
		if(sp.contains("image_id")){
			editor.remove("current");
			for (int i = 0; i < clocks.size(); i++) {
				if(clocks.get(i).getImageId() == sp.getInt("image_id", 0))
					editor.putInt("current", i);
			}
			editor.commit();
		}
		
		if(database !=null)
			database.close();
		if(db_help !=null)
			db_help.close();

		
		// With no clocks, the info text replaces the clock view and the main_ll_buttons row is
		// hidden.
		if(clocks.size()>0){
			clock.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.main_clock_info)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.main_ll_buttons)).setVisibility(View.VISIBLE);
		}else{
			clock.setVisibility(View.GONE);
			((TextView)findViewById(R.id.main_clock_info)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.main_ll_buttons)).setVisibility(View.GONE);
			
		}
	}
	//CLOCK SELECT
	private void selectClock(int position){

		// Shows the clock at position and records it as current_clock; out-of-range positions are
		// ignored. The checkbox reflects whether this is the stored widget position, and if it is,
		// the stored fields are rewritten and the widget is redrawn. E.g. with stored 2, position
		// 2 refreshes the widget and position 1 only unchecks the box.
		select_clock = sp.getInt("current", 0);
		Log.i("MSG", "______click pos__________");
		Log.i("MSG", String.valueOf(position));

		if(position<clocks.size()  && clocks.size()!=0){
			//File nesne den Bitmap Al
			int imageId = clocks.get(position).getImageId();
			String handStyle = clocks.get(position).getHandStyle();
			int handSize = clocks.get(position).getHandSize();
			// getBGFile returns null when the PNG cannot be read, and that null is passed on as
			// the background.
			clock.setBackgroundBitmap(getBGFile(imageId));
			clock.setHandSize(handSize);
			clock.setHandStyle(handStyle);
			oto_check = true;
			current_clock = position;
			
			if(select_clock == position){
				c_select.setChecked(true);
				//Update Widget . and save sp
				selectClocksaveSP(current_clock);
				select_clock = current_clock;
			}else{
				c_select.setChecked(false);
			}

		}
	}
	/**
	 * Reads clockbg-<imageId>.png from the app-private "clocks" directory, where the editor writes
	 * it. A missing or undecodable file yields null.
	 */
	private Bitmap getBGFile(int imageId){
		Bitmap b = null;
		try {
			String file_name  = "clockbg-"+imageId+".png";
			
			ContextWrapper cw = new ContextWrapper(getApplicationContext());
			File directory = cw.getDir("clocks", Context.MODE_PRIVATE);

			File f=new File(directory, file_name);
			FileInputStream in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in);
			in.close();
			
			Log.i("MSG", "______OK___Bitmap b_______");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
		
	}
	//SELECT SharedPreferences
	private int select_clock = 0;
	/**
	 * With a non-empty list, select must be a valid index. With an empty list all four keys are
	 * removed, and select must be -1 so that updateWidget draws the empty face instead of indexing
	 * the list.
	 */
	private void selectClocksaveSP(int select){
		if(clocks.size()>0){
			editor.putInt("current", select);
			editor.putInt("image_id", clocks.get(select).getImageId());
			editor.putString("hand_style", clocks.get(select).getHandStyle());
			editor.putInt("hand_size", clocks.get(select).getHandSize());
		}else{
			editor.remove("current");
			editor.remove("image_id");
			editor.remove("hand_style");
			editor.remove("hand_size");
		}
		editor.commit();
		
		updateWidget(select);
	}
	/**
	 * Renders the clock off-screen and sends the image to the widget. For select -1 it draws a
	 * 500x500 face with hand style "1", size 1 and no background. Otherwise the canvas matches the
	 * background, e.g. a 300x400 PNG gives a 300x400 image.
	 */
	private void updateWidget(int select){

		int image_id;
		String hand_style;
		int hand_size;
		Bitmap bg_image=null;
		if(select != -1){
			image_id = clocks.get(select).getImageId();
			hand_style = clocks.get(select).getHandStyle();
			hand_size = clocks.get(select).getHandSize();
			bg_image = getBGFile(image_id);
		}else{
			hand_style ="1"; 
			hand_size = 1;
			bg_image = null;
			
		}
		// The view is never attached to a window, so its size is given through setWidthHeightC
		// before it draws into the canvas.
		AnalogClockEdit ace = new AnalogClockEdit(this);
		
		if(bg_image!=null)
			ace.setWidthHeightC(bg_image.getWidth(), bg_image.getHeight());
		else
			ace.setWidthHeightC(500, 500);
		
		ace.setHandStyle(hand_style);
		ace.setHandSize(hand_size);
		ace.setBackgroundBitmap(bg_image);
		ace.setTime();

		
		Bitmap bitmap;
		if(bg_image!=null){
			bitmap = Bitmap.createBitmap(bg_image.getWidth(), bg_image.getHeight(),
					Bitmap.Config.ARGB_8888);
		}
		else{
			bitmap = Bitmap.createBitmap(500, 500,
					Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		ace.draw(canvas);
		
		RemoteViews views = new RemoteViews(getPackageName(),
				R.layout.widget_clock);
		


		
		
		views.setImageViewBitmap(R.id.widget_clock_iv_1, bitmap);
		// Tapping the widget image opens this activity.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent, 0);
		views.setOnClickPendingIntent(R.id.widget_clock_iv_1, pendingIntent);

		// Updating by ComponentName replaces the views of every placed instance of the WidgetClock
		// provider at once.
		ComponentName thiswidget = new ComponentName(this, WidgetClock.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		manager.updateAppWidget(thiswidget, views);
		
	}
	
	
	

	
	private CheckBox c_select;
	private AnalogClockEdit clock; 
	private ImageButton ibtn_clk_next , ibtn_clk_prev;
	private ImageButton ibtn_clock_add,ibtn_clock_delete,ibtn_clock_edit , ibtn_settings;
	/**
	 * Index into clocks of the clock on screen; -1 means none, which deleteClock treats as nothing
	 * to delete.
	 */
	private int current_clock = -1;
	private boolean oto_check = false;//Otomotik Check Edilme
	/**
	 * The "dataselect" file: "first", the widget position "current", and that clock's "image_id",
	 * "hand_style" and "hand_size".
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	

	//Click Dinleyici
	
	//CLOCK ADD 
	private View.OnClickListener clockAdd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent IClock = new Intent(MainActivity.this,NewAndEditClock.class);
			//Yeni kayit Modu sec
			IClock.putExtra("state", 0);
	
			startActivity(IClock);
		
			
		}
	};
	//CLOCK EDİT
	private View.OnClickListener clockEdit = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent IClock = new Intent(MainActivity.this,NewAndEditClock.class);
			IClock.putExtra("state", 1);
			// Passes the list position, not the image id. The editor re-queries with the same
			// "dial DESC" order to find the row, so the two orders must match.
			IClock.putExtra("whichclock", current_clock);
			startActivity(IClock);
		}
	};	
	//CLOCK DELETE
	private View.OnClickListener clockDelete = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			deleteClock();
		}
	};
	//Saat Select
	private View.OnClickListener clk_select = new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			//Secilen saati kaydet
			if(c_select.isChecked()){
				selectClocksaveSP(current_clock);
			}else{
				// A click that unchecks the box is undone, so the widget clock can only be
				// replaced by checking another clock, never cleared.
				c_select.setChecked(true);
			}
		}
	};	
	
	
	
	private View.OnClickListener clk_next = new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			// Next moves toward lower dial ids because the list is sorted descending, and it stops
			// at the last position.
			if( (current_clock+1)<(clocks.size()))
				selectClock(current_clock+1);
				
			
		}
	};
	//Previous Clock
	private View.OnClickListener clk_prev = new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			if( (current_clock-1)>=0)
				selectClock(current_clock-1);
		}
	};	
	//Settings
	private View.OnClickListener clk_settings = new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MainActivity.this,Settings.class);
			startActivity(i);
		}
	};	
	
	
	
}
