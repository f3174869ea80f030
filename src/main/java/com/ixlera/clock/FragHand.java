/*
 * Lets the user pick a clock-hand style from thirteen image buttons and set the hand size with a
 * seek bar, passing each choice straight to the hosting activity through IntProcess. onCreateView
 * casts the activity to IntProcess, attaches one shared click listener to every button, and then
 * sets the seek bar to the host's current hand size. From then on, each listener callback writes
 * directly to the host, and this fragment keeps no copy of the values.
 */
package com.ixlera.clock;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

public class FragHand extends Fragment {

    private Context context;
    /**
     * Host activity seen through IntProcess; it is assigned in onCreateView, and both listeners
     * depend on it being set.
     */
    private IntProcess intpro;
    SeekBar sb_handsize;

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
        View view = inflater.inflate(R.layout.frag_hand, container, false);
        // The host activity must implement IntProcess, or this cast throws ClassCastException.
        intpro = (IntProcess) getActivity();
        sb_handsize = (SeekBar)view.findViewById(R.id.fh_sb_size);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k1)).setOnClickListener(clk_set_hand);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k2)).setOnClickListener(clk_set_hand);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k3)).setOnClickListener(clk_set_hand);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k4)).setOnClickListener(clk_set_hand);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k5)).setOnClickListener(clk_set_hand);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k6)).setOnClickListener(clk_set_hand);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k7)).setOnClickListener(clk_set_hand);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k8)).setOnClickListener(clk_set_hand);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k9)).setOnClickListener(clk_set_hand);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k10)).setOnClickListener(clk_set_hand);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k11)).setOnClickListener(clk_set_hand);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k12)).setOnClickListener(clk_set_hand);
        ((ImageButton)view.findViewById(R.id.fh_ibtn_k13)).setOnClickListener(clk_set_hand);
        // The listener is attached before the progress is restored. If the stored size moves the
        // bar, onProgressChanged fires and writes the same value back to the host.
        sb_handsize.setOnSeekBarChangeListener(sb_sz);
        // SeekBar clamps the value to its range, so a stored size above the bar's maximum shows as
        // the maximum.
        sb_handsize.setProgress(intpro.getHandSize());
        return view;
    }
    private SeekBar.OnSeekBarChangeListener sb_sz = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // Progress is passed unscaled and fromUser is ignored, so changes made by code reach
            // the host just like drags.
            intpro.setHandSize(progress);
        }
    };
    private View.OnClickListener clk_set_hand = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's tag is used as the style string, so every hand button needs a tag in
            // the layout; a null tag makes toString() throw.
            String style = v.getTag().toString();
            intpro.setHandStyle(style);
        }
    };
}
