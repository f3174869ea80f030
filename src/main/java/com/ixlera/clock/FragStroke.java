/*
 * Edits the clock outline: colour, style and thickness, stored in the host activity through
 * IntProcess. A colour button and a style image button switch between two panels, and the colour
 * panel is shown when the view is first created. Colour tags are passed as strings, while style
 * tags are parsed to int. Both toggle buttons act as previews: they are restored from the host's
 * getters in onCreateView and updated after each selection via CodeResource.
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

public class FragStroke extends Fragment {

    private Button btn_color_panel;
    private ImageButton ibtn_style_panel;
    private LinearLayout ll_style_panel;
    private LinearLayout ll_color_panel;
    private SeekBar seekbar_stroke_size;
        private Context context;
    /**
     * Host activity cast to IntProcess in onCreateView; the listeners read it and do not check for
     * null.
     */
    private IntProcess interface_pro;
    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public FragStroke(){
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
        View view = inflater.inflate(R.layout.frag_stroke, container, false);
        // Throws ClassCastException if the host activity does not implement IntProcess.
        interface_pro = (IntProcess) getActivity();
        ll_color_panel = (LinearLayout) view.findViewById(R.id.frag_stroke_ll_color_panel);
        ll_style_panel = (LinearLayout) view.findViewById(R.id.frag_stroke_ll_style_panel);
        btn_color_panel = (Button) view.findViewById(R.id.frag_stroke_btn_color_panel);
        ibtn_style_panel = (ImageButton) view.findViewById(R.id.frag_stroke_ibtn_style_panel);
        btn_color_panel.setOnClickListener(clk_color_panel);
        ibtn_style_panel.setOnClickListener(clk_style_panel);
        //ibtn
        ((ImageButton)view.findViewById(R.id.fs_btn_1_red)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_2_pink)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_3_purple)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_4_deeppurple)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_5_indigo)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_6_blue)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_7_lightblue)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_8_cyan)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_9_teal)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_10_green)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_11_lightgreen)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_12_lime)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_13_yellow)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_14_amber)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_15_orange)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_16_deeporange)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_17_brown)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_18_grey)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_19_bluegrey)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_20_white)).setOnClickListener(clk_color);
        ((ImageButton)view.findViewById(R.id.fs_btn_21_black)).setOnClickListener(clk_color);

        ((ImageButton)view.findViewById(R.id.fss_ibtn_1)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fss_ibtn_2)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fss_ibtn_3)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fss_ibtn_4)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fss_ibtn_5)).setOnClickListener(clk_style);
        ((ImageButton)view.findViewById(R.id.fss_ibtn_6)).setOnClickListener(clk_style);

        seekbar_stroke_size =(SeekBar) view.findViewById(R.id.frag_stroke_seekbar_size);
        // The listener is attached before the progress is restored, so restoring a different value
        // fires onProgressChanged and writes the same size back to the host.
        seekbar_stroke_size.setOnSeekBarChangeListener(setStrokeSizeChange);

        // Whatever panel was shown before, a freshly created view always opens on the colour
        // panel.
        showColorPanel();
        // numbers need process setup
        seekbar_stroke_size.setProgress(interface_pro.getStrokeSize());
        btn_color_panel.setBackgroundResource(CodeResource.getStDrawable(interface_pro.getStrokeColor()));
        // The style preview uses getStilDrawable with the int style, which is separate from
        // getStDrawable used for colours.
        ibtn_style_panel.setImageResource(CodeResource.getStilDrawable(interface_pro.getStrokeStyle()));
        return view;
    }
    private View.OnClickListener clk_color_panel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showColorPanel();
        }
    };
    private View.OnClickListener clk_style_panel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showStylePanel();
        }
    };

    /**
     * Shows the colour panel and hides the style panel; the two methods below keep exactly one
     * panel visible.
     */
    void showColorPanel(){
        ll_color_panel.setVisibility(View.VISIBLE);
        ll_style_panel.setVisibility(View.GONE);
    }
    void showStylePanel(){
        ll_color_panel.setVisibility(View.GONE);
        ll_style_panel.setVisibility(View.VISIBLE);
    }
    private View.OnClickListener clk_color = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String color = v.getTag().toString();
            interface_pro.setStrokeColor(color);
            // Updates the colour preview to the clicked colour, using the same tag string that was
            // sent to the host.
            btn_color_panel.setBackgroundResource(CodeResource.getStDrawable(color));
        }
    };
    private SeekBar.OnSeekBarChangeListener setStrokeSizeChange = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // Passes progress unchanged, including 0, and also for changes made by code, because
            // fromUser is not checked.
            interface_pro.setStrokeSize(progress);
        }
    };
    private View.OnClickListener clk_style = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each style button's tag must be a decimal integer; a non-numeric tag throws
            // NumberFormatException, and a missing tag throws NullPointerException.
            int style = Integer.parseInt(v.getTag().toString());
            interface_pro.setStrokeStyle(style);
            // Refreshes the style preview with the same int that was sent to the host.
            ibtn_style_panel.setImageResource(CodeResource.getStilDrawable(style));
        }
    };
}
