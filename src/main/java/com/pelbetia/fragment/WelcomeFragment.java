/*
 * Inflates one of the intro slides chosen by a flag set before the view is created; on the last
 * slide a tap on the try-it text goes either to the main menu or to the health questionnaire,
 * depending on a saved boolean, and then finishes the host activity.
 */
package com.pelbetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;
import com.pelbetia.activity.HealthQuestionAndAnswerActivity;
import com.pelbetia.activity.SlideMenuActivity;

import zjtr.client.android.R;

public class WelcomeFragment extends BaseFragment {
	/**
	 * Set through setFlag before onCreateView; any value other than 1, 2 or 3, including the
	 * default 0, leaves the view null.
	 */
	private int mFlag;

	public void setFlag(int flag) {
		mFlag = flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		switch (mFlag) {
		case 1:
			v = inflater.inflate(R.layout.fragment_slide1, null);
			break;
		case 2:
			v = inflater.inflate(R.layout.fragment_slide2, null);
			break;
		case 3:
			// Flag 3 uses the fragment_slide4 layout.
			v = inflater.inflate(R.layout.fragment_slide4, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_tiyan);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A true health_30_key opens the menu; if it is false or missing, the
					// questionnaire opens.
					if (((BaseActivity)getActivity()).prefrences.getBoolean("health_30_key", false)) {
						startActivity(new Intent(getActivity(),
								SlideMenuActivity.class));
					} else {
						startActivity(new Intent(getActivity(),
								HealthQuestionAndAnswerActivity.class));
					}
					// Finishing the host stops Back from returning to the intro slides.
					getActivity().finish();
				}
			});
			break;
		}
		return v;
	}
}
