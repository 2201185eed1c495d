package com.lanlaren.ForestOfHeroes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the terms with an agree button. DKActivity.ShowAgreement starts it for a result and
 * records agreement 1 whatever comes back, so the only way out is to agree.
 */
public class AgreementActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		TextView terms = new TextView(this);
		terms.setText(R.string.agreement_terms);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(terms);
		
		Button agree = new Button(this);
		agree.setText(R.string.agreement_agree);
		agree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_OK);
				finish();
			}
		});
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.f));
		layout.addView(agree);
		setContentView(layout);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back does not leave the terms: they are only left by agreeing.
	}
}
