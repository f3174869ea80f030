/*
 * Lets the user pick a clock background from a Parse catalogue across three pages, shown one at a
 * time. The pages are the Kcat1 categories, the Kcat2 entries whose kat_no matches the tapped
 * category, and a grid of Images rows sharing the tapped entry's image_no. Each query runs in the
 * background, and only success installs a new adapter and hides the page's progress bar. Tapping a
 * grid cell reads a JPEG from the app's private clockbg directory and passes the decoded bitmap to
 * the host activity. That activity must implement IntProcess, which also opens the gallery and
 * closes the page.
 */
package com.ixlera.clock;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragBg extends Fragment {

    private Context mContext;
    private View.OnClickListener clk_select_gallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            interface_pro.setSelectGalleryBackGround();
        }
    };
    private AdapterView.OnItemClickListener iclk_lv_kat1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped category's kat_no selects which Kcat2 entries load next.
            String kat1_id =  kat1_parseO.get(position).getString("kat_no");
            kat2ItemDownload(kat1_id);
        }
    };
    private ImageButton ibtn_close;
    private AdapterView.OnItemClickListener iclk_lv_kat2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            pb_kat3.setVisibility(View.VISIBLE);
            String image_no;

            // During a search the list shows the filtered copy, so the position must index
            // kat2_parseO_found; with empty text that copy holds every entry in the original
            // order, so both lists give the same item.
            if(search_ctrl)
                image_no = kat2_parseO_found.get(position).getString("image_no");
            else
                image_no = kat2_parseO.get(position).getString("image_no");
            // Kept for the file name built when a grid cell is tapped.
            select_image_no = image_no;
            ParseQuery<ParseObject> sorgu = ParseQuery.getQuery("Images");
            sorgu.whereEqualTo("image_no",image_no);
            sorgu.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> parseObjects, ParseException e) {
                    if(e == null){
                        kat3_parseO=parseObjects;
                        AdapterKat3 adapter = new AdapterKat3(mContext,R.layout.item_grid_content,R.id.item_grid_iv_image,parseObjects,interface_pro);
                        gv_kat3.setAdapter(adapter);
                        pb_kat3.setVisibility(View.GONE);
                    }
                }
            });
            // Page 3 opens at once with its progress bar showing, and the grid keeps its previous
            // adapter until the query returns.
            openKatPage(3);

        }
    };
    private RelativeLayout rl_cat_page1;
    private RelativeLayout rl_cat_page2;
    private ProgressBar pb_kat1;
    private ProgressBar pb_kat2;
    private ProgressBar pb_kat3;
    private AdapterView.OnItemClickListener iclk_grid = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                String idd = kat3_parseO.get(position).getString("idd");
                // For image_no 7 and idd 3 the file read is bg-7-3.jpg.
                String file_name = "bg-"+select_image_no+"-"+idd+".jpg";

                ContextWrapper cw = new ContextWrapper(mContext.getApplicationContext());
                // getDir creates the private directory if needed, but the file must already exist
                // there; otherwise FileInputStream throws FileNotFoundException, caught below, and
                // the page stays open.
                File directory = cw.getDir("clockbg", Context.MODE_PRIVATE);
                File f=new File(directory, file_name);
                FileInputStream in = new FileInputStream(f);
                Bitmap b = BitmapFactory.decodeStream(in);
                in.close();
               // The bitmap reaches the host before the page is asked to close.
               interface_pro.setBackGround(b);
                interface_pro.closePage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    private Button btn_gallery;
    private ImageView iv_ic_search;
    private EditText et_search;
    private IntProcess interface_pro;
    private List<ParseObject> kat2_parseO = new ArrayList<>();
    private ListView lv_kat1_list;
    private ListView lv_kat2_list;
    private List<ParseObject> kat1_parseO;
    private GridView gv_kat3;
    private List<ParseObject> kat3_parseO;
    private String select_image_no;
    private RelativeLayout rl_cat_page3;
    /**
     * Only afterTextChanged acts: each edit re-runs search with the whole current text.
     */
    private TextWatcher textWatcher_search = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable search_text) {
            search(search_text.toString());
        }
    };
    /**
     * True while the search text is not empty, and chooses which list iclk_lv_kat2 reads.
     */
    private boolean search_ctrl = false;
    private List<ParseObject> kat2_parseO_found;

    private View.OnClickListener clk_close = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            interface_pro.closePage();
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Context used by the adapters, toasts and file access.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.frag_kat,container,false);
        // This cast throws ClassCastException unless the host activity implements IntProcess.
        interface_pro = (IntProcess) getActivity();

        rl_cat_page1 = (RelativeLayout) view.findViewById(R.id.frag_kat_rl_cat_page1);
        rl_cat_page2 = (RelativeLayout) view.findViewById(R.id.frag_kat_rl_cat_page2);
        rl_cat_page3 = (RelativeLayout) view.findViewById(R.id.frag_kat_rl_cat_page3);

        ibtn_close = (ImageButton) view.findViewById(R.id.frag_kat_ibtn_close);
        iv_ic_search = (ImageView) view.findViewById(R.id.frag_kat_ic_search);
        et_search = (EditText) view.findViewById(R.id.frag_kat_et_search);

        pb_kat1 = (ProgressBar) view.findViewById(R.id.frag_kat_pb_kat1);
        btn_gallery = (Button) view.findViewById(R.id.frag_kat_ibtn_gallery);
        lv_kat1_list = (ListView) view.findViewById(R.id.frag_kat_lv_kat1);

        lv_kat2_list = (ListView) view.findViewById(R.id.frag_kat_lv_kat2);
        pb_kat2 = (ProgressBar) view.findViewById(R.id.frag_kat_pb_kat2);

        gv_kat3 = (GridView) view.findViewById(R.id.frag_kat_gv_kat3);
        pb_kat3 = (ProgressBar) view.findViewById(R.id.frag_kat_pb_kat3);


        ibtn_close.setOnClickListener(clk_close);
        btn_gallery.setOnClickListener(clk_select_gallery);
        lv_kat1_list.setOnItemClickListener(iclk_lv_kat1);
        lv_kat2_list.setOnItemClickListener(iclk_lv_kat2);
        et_search.addTextChangedListener(textWatcher_search);
        gv_kat3.setOnItemClickListener(iclk_grid);
        // Without a network only a toast appears and no query is started.
        if(!CodeResource.NetKontrol(mContext)){
            Toast.makeText(mContext,getResources().getString(R.string.no_net),Toast.LENGTH_SHORT).show();
        }else {
            // Parse must be set up before the first query, so ParseYukle runs before
            // kat1ItemDownload.
            ParseYukle();
            kat1ItemDownload();
        }

        return view;
    }
    private void kat1ItemDownload(){
        pb_kat1.setVisibility(View.VISIBLE);
        // Page 1 shows straight away, with its progress bar visible until the category list
        // arrives.
        openKatPage(1);
        ParseQuery<ParseObject> sorgu = ParseQuery.getQuery("Kcat1");
        sorgu.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if(e == null){
                    kat1_parseO=parseObjects;
                    AdapterKat1 adapter = new AdapterKat1(mContext,R.layout.item_kat1,R.id.item_kat1_text,parseObjects);
                    lv_kat1_list.setAdapter(adapter);
                    pb_kat1.setVisibility(View.GONE);
                }
            }
        });

    }
    private void kat2ItemDownload(String kat_no){
        pb_kat2.setVisibility(View.VISIBLE);
        openKatPage(2);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Kcat2");
        // Only entries of the chosen category are fetched, and the results replace kat2_parseO,
        // the list that search filters.
        query.whereEqualTo("kat_no",kat_no);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if(e == null){
                    kat2_parseO =parseObjects;
                    AdapterKat2 adapter_kat2 = new AdapterKat2(mContext,R.id.item_kat2_tv_title,parseObjects);
                    lv_kat2_list.setAdapter(adapter_kat2);
                    pb_kat2.setVisibility(View.GONE);
                    // Text typed while the entries loaded filters them now.
                    search(et_search.getText().toString());
                }
            }
        });
    }

    /**
     * Filters the loaded Kcat2 entries by name, ignoring case, and rebuilds the list on every
     * keystroke. Empty text matches every entry and switches search mode off. Before the first
     * entries load it filters an empty list, and the search box is visible only on page 2.
     */
    private void search(String search_text){
        // For the text "sea", entries named "Seaside" and "North Sea" both match, because both
        // sides are lower-cased before comparing.
        search_ctrl = true;
        if(search_text.length()==0) search_ctrl = false;
        kat2_parseO_found = new ArrayList<>();
        for(int i =0; i< kat2_parseO.size();i++){
            if(kat2_parseO.get(i).getString("name").toLowerCase().contains(search_text.toLowerCase())) kat2_parseO_found.add(kat2_parseO.get(i));
        }
        AdapterKat2 adapter_kat2 = new AdapterKat2(mContext,R.id.item_kat2_tv_title,kat2_parseO_found);
        // A fresh adapter is set on each call, so the list shows the filtered copy and its
        // positions match kat2_parseO_found.
        lv_kat2_list.setAdapter(adapter_kat2);
    }
    /**
     * Shows one of the three pages; the search icon and box appear only with page 2, and values
     * other than 2 or 3 behave like 1.
     */
    private void openKatPage(int which){
        switch (which){
            case 1:// kategoriler
                rl_cat_page1.setVisibility(View.VISIBLE);
                rl_cat_page2.setVisibility(View.GONE);
                rl_cat_page3.setVisibility(View.GONE);
                iv_ic_search.setVisibility(View.GONE);
                et_search.setVisibility(View.GONE);
                break;
            case 2://resimadi lr
                rl_cat_page1.setVisibility(View.GONE);
                rl_cat_page2.setVisibility(View.VISIBLE);
                rl_cat_page3.setVisibility(View.GONE);
                iv_ic_search.setVisibility(View.VISIBLE);
                et_search.setVisibility(View.VISIBLE);
                break;
            case 3:
                rl_cat_page1.setVisibility(View.GONE);
                rl_cat_page2.setVisibility(View.GONE);
                rl_cat_page3.setVisibility(View.VISIBLE);
                iv_ic_search.setVisibility(View.GONE);
                et_search.setVisibility(View.GONE);
                break;
            default:
                rl_cat_page1.setVisibility(View.VISIBLE);
                rl_cat_page2.setVisibility(View.GONE);
                rl_cat_page3.setVisibility(View.GONE);
                iv_ic_search.setVisibility(View.GONE);
                et_search.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Sets up the Parse client and its default access rules, and runs on each view creation that
     * finds a network.
     */
    private void ParseYukle() {
        String APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
        String CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
        Parse.initialize(mContext, APPLICATION_ID, CLIENT_KEY);
        // Automatic users let queries run under an anonymous current user with no sign-in step.
        ParseUser.enableAutomaticUser();
        ParseACL defaultACL = new ParseACL();
        defaultACL.setPublicReadAccess(true);
        // New objects get public read access, and the true flag also grants the current user read
        // and write access on each one.
        ParseACL.setDefaultACL(defaultACL, true);
    }


}
