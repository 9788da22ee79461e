/*
 * Shows the main screen and, when the start button is pressed, runs a ServerThread on a new
 * background thread with the text typed into the items field, then shows a notice saying serving
 * has begun.
 */
package com.gu.bnb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.gu.bnb.net.ServerThread;
import com.gu.bnb.utils.AlertUtils;

public class MainActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final EditText editFuncItems = findViewById(R.id.edit_func_items);

		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The field is read at click time, and each press starts its own thread, so
				// onClick returns without waiting on the server.
				new Thread(new ServerThread(editFuncItems.getText().toString())).start();

				AlertUtils.showNoticeMessageAlert(MainActivity.this, getString(R.string.msg_serving), null);
			}
		});
	}
}
