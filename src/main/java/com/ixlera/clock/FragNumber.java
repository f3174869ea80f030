/*
 * Edits the clock numerals: colour, style, size and spacing, all stored in the host activity
 * through IntProcess. Two toggle buttons switch between a colour panel and a style panel, and each
 * toggle shows one panel and hides the other. The seek bars work in scaled steps: size is progress
 * times 8 and spacing is progress times 5, and the stored values are divided by the same factors
 * to place the bars. The colour toggle's background previews the current colour via
 * CodeResource.getStDrawable, and it is refreshed whenever a colour button is clicked.
 */
package com.ixlera.clock;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class FragNumber extends Fragment {
    private Button btn_set_color;
    private Button btn_set_style;
    private LinearLayout ll_panel_color;
    private LinearLayout ll_panel_style;
    private SeekBar sb_set_size;
    private SeekBar sb_set_space;
    private Context context;
    private IntProcess intpro;
    /**
     * Public no-argument constructor, which the framework uses when it re-creates the fragment.
     */
    public FragNumber(){
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }
    /***
     * onCreateView
     ***/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_set_number, container, false);
        // The activity must implement IntProcess; every listener below reads this field.
        intpro = (IntProcess) getActivity();
        //color_set_panel
        btn_set_color = (Button)view.findViewById(R.id.fn_btn_color);
        btn_set_style = (Button)view.findViewById(R.id.fn_btn_style);
        ll_panel_color = (LinearLayout)view.findViewById(R.id.fn_ll1_color);
        ll_panel_style = (LinearLayout)view.findViewById(R.id.fn_ll2_style);
        ((ImageButton)view.findViewById(R.id.fn_btn_1_red)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_2_pink)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_3_purple)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_4_deeppurple)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_5_indigo)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_6_blue)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_7_lightblue)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_8_cyan)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_9_teal)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_10_green)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_11_lightgreen)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_12_lime)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_13_yellow)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_14_amber)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_15_orange)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_16_deeporange)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_17_brown)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_18_grey)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_19_bluegrey)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_20_white)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fn_btn_21_black)).setOnClickListener(clk_color);
        //style_set_panel
        ((ImageButton)view.findViewById(R.id.fn_t1)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t2)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t3)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t4)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t5)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t6)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t7)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t8)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t9)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t10)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t11)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t12)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t13)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t14)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t15)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fn_t16)).setOnClickListener(clk_style);
        //seekbar
        sb_set_size = (SeekBar)view.findViewById(R.id.fn_sb_size);
        sb_set_space = (SeekBar)view.findViewById(R.id.fn_sb_space);
        //set_clickListener
        btn_set_style.setOnClickListener(clk_panel_style);
        btn_set_color.setOnClickListener(clk_panel_color);
        sb_set_size.setOnSeekBarChangeListener(sb_sz);
        sb_set_space.setOnSeekBarChangeListener(sb_sp);
        // Integer division drops the remainder. For example, a stored size of 100 gives progress
        // 12, and if that moves the bar, the listener already attached writes back 12 * 8 = 96.
        sb_set_size.setProgress(intpro.getNumberSize() / 8);
        // Same rounding as the size bar: a stored spacing of 23 gives progress 4, which can be
        // written back as 20.
        sb_set_space.setProgress(intpro.getNumberSpace()/5);
        // Starts the colour toggle with the stored colour so it matches the host before any click.
        btn_set_color.setBackgroundResource(CodeResource.getStDrawable(intpro.getNumberColor()));
        return view;
    }
    //#############################################
    //clickListener ->LINEAR LAYOUT(Color panel, Style Panel)
    //#############################################
    private SeekBar.OnSeekBarChangeListener sb_sz = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
            // Keeps size a multiple of 8; progress 0 sends size 0, and the upper limit comes from
            // the bar's maximum in the layout.
            intpro.setNumberSize(progress * 8);
        }
    };
    private SeekBar.OnSeekBarChangeListener sb_sp = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
            // Keeps spacing a multiple of 5, mirroring the division used when the bar is restored.
            intpro.setNumberSpace(progress * 5);
        }
    };
    private View.OnClickListener clk_panel_style = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only one of the two panels is visible at a time; GONE also frees the hidden panel's
            // layout space.
            ll_panel_style.setVisibility(View.VISIBLE);
            ll_panel_color.setVisibility(View.GONE);
        }
    };
    private View.OnClickListener clk_panel_color = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ll_panel_style.setVisibility(View.GONE);
            ll_panel_color.setVisibility(View.VISIBLE);
        }
    };
    private View.OnClickListener clk_color = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag string is the colour key, and the same string goes to the host and to the
            // preview lookup, so the two stay in step.
            String color = v.getTag().toString();
            intpro.setNumberColor(color);
            btn_set_color.setBackgroundResource(CodeResource.getStDrawable(color));
        }
    };
    private View.OnClickListener clk_style = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Number styles are passed as the raw tag string, whereas the stroke fragment parses
            // its style tags to int.
            String style = v.getTag().toString();
            intpro.setNumberStyle(style);
        }
    };
}
