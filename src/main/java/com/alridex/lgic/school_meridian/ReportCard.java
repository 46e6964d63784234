/*
 * Shows a student's exam results, fetched by a POST request when online or read from a response
 * cached in default SharedPreferences when offline. requestResults reports back through
 * ResultCallback with a status string and the raw JSON message. onCreate caches a successful
 * message under keys suffixed with the user name, then parseResults turns the JSON array into
 * per-exam models kept in two maps keyed by array index, plus a summary list. Tapping a row opens
 * a terminal or normal detail screen, chosen by the type text shown in that row. While resumed, a
 * local broadcast with action "1000" shows its title and message in a dialog.
 */
package com.alridex.lgic.school_meridian;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alridex.lgic.R;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.model.Option;
import com.alridex.lgic.model.Post2;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.school_xavier.adapter.ResultAdapter;
import com.alridex.lgic.school_meridian.model.Attachment;
import com.alridex.lgic.school_meridian.model.RecordDetails;
import com.alridex.lgic.school_meridian.model.ReportCard2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCard extends AppCompatActivity implements View.OnClickListener
{
	private Toolbar resultToolbar;
	private ListView resultListView;
	private LinearLayout examListLayout, noResultLayout, mainLayout;
	/**
	 * Gets the "All" label once, then the subject names of the exam at array index 0, and only
	 * when that exam is of type normal.
	 */
	private List<String> subjectNames = new ArrayList<>();
	private SharedPreferences preferences;
	private String primaryColor, userName;
	private ProgressDialog progressDialog;
	/**
	 * Keyed by the exam's index in the response array, not by a running count: for [terminal,
	 * normal] the normal exam sits under key 1 and key 0 is absent.
	 */
	private HashMap<Integer, Post2> normalResults = new HashMap<>();
	/**
	 * Keyed the same way as normalResults, so its keys are the indices of terminal exams only.
	 */
	private HashMap<Integer, ReportCard2> terminalResults = new HashMap<>();
	/**
	 * Holds one summary per normal exam, in response order. The whole list is passed to the
	 * details screen.
	 */
	private List<Post2> summaryList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meridian_activity_report_card);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Color.parseColor below needs this to be a valid color string such as #RRGGBB. parseColor
		// throws on the empty default.
		primaryColor = preferences.getString("primaryColor", "");
		userName = preferences.getString("userName", "");
		Window window = this.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// setStatusBarColor exists only from API 21, hence the version check.
			window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
		}
		
		bindViews();
		setupToolbar();
		
		// Starts in the empty state. The online callback or the offline branch switches to the
		// list once data is found.
		examListLayout.setVisibility(View.GONE);
		noResultLayout.setVisibility(View.VISIBLE);
		mainLayout.setBackgroundColor(Color.WHITE);
		
		progressDialog = new ProgressDialog(ReportCard.this);
		progressDialog.setIndeterminateDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.custom_progress_dialog));
		progressDialog.setMessage(getResources().getString(R.string.loadingData));
		// Shown before the request; every branch of the callback and the offline path dismisses
		// it.
		progressDialog.show();
		
		if(new AppUtils(this).isOnline())
		{
			requestResults(new ResultCallback()
			{
				@Override
				public void onResult(String returnedStatus, String returnedResult)
				{
					if(returnedStatus.equals("true"))
					{
						SharedPreferences.Editor editor = preferences.edit();
						// Caching per user name lets the offline branch on a later launch show
						// this response. It is stored before the blank check, so a single-space
						// message is cached too.
						editor.putString("result_response"+userName, returnedResult);
						editor.putString("hasResult"+userName, "true");
						editor.apply();
						// A message of a single space means no results: the empty state stays,
						// with no parsing.
						if (!returnedResult.equals(" "))
						{
							noResultLayout.setVisibility(View.GONE);
							examListLayout.setVisibility(View.VISIBLE);
							mainLayout.setBackgroundColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
							parseResults(returnedResult);
						}
					}
					else
					{
						// A failure leaves any earlier cache untouched.
						noResultLayout.setVisibility(View.VISIBLE);
						mainLayout.setBackgroundColor(Color.WHITE);
					}
					progressDialog.dismiss();
				}
			});
		}
		else
		{
			// Offline: fall back to the last cached response
			String returnedResult = preferences.getString("result_response"+userName, "");
			// The default is not "true", so the list is shown only after an earlier successful
			// fetch for this user.
			String resultStatus = preferences.getString("hasResult"+userName, " ");
			if (resultStatus.equals("true"))
			{
				noResultLayout.setVisibility(View.GONE);
				examListLayout.setVisibility(View.VISIBLE);
				mainLayout.setBackgroundColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
				parseResults(returnedResult);
			}
			else
			{
				noResultLayout.setVisibility(View.VISIBLE);
				mainLayout.setBackgroundColor(Color.WHITE);
			}
			progressDialog.dismiss();
		}
		
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
			{
				Intent intent;
				Bundle bundle;
				// The exam type is read back from the row's resultPercentageTV text, so that view
				// must hold the raw type string, such as meridian_terminal.
				String resultType = ((TextView) view.findViewById(R.id.resultPercentageTV))
						.getText().toString();
				
				Serializable meridianSerializableModel = null;
				
				if (resultType.equals("meridian_terminal"))
				{
					// Every pass looks up the same key, so the result is
					// terminalResults.get(position), which is null when no terminal exam sits at
					// that index.
					for (int i = 0; i < terminalResults.size(); i++)
					{
						meridianSerializableModel = terminalResults.get(position);
					}
					
					intent = new Intent(ReportCard.this, ReportCard_Terminal.class);
					bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putSerializable("meridianResultModel", meridianSerializableModel);
				}
				else
				{
					for (int i = 0; i < normalResults.size(); i++)
					{
						meridianSerializableModel = normalResults.get(position);
					}
					
					// position indexes the full exam list, which includes terminal exams, while
					// summaryList holds normal exams only.
					intent = new Intent(ReportCard.this, ReportCardDetails.class);
					bundle = new Bundle();
					bundle.putSerializable("headerModel", meridianSerializableModel);
					bundle.putSerializable("headerModelList", (Serializable) summaryList);
					bundle.putInt("position", position);
				}
				
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	private void requestResults(final ResultCallback resultCallback)
	{
		//Volley POST request
		
		final String appUserId = preferences.getString("app_user_id", "");
		final String studentId = preferences.getString("studentId", "");
		final String studentClass = preferences.getString("class", "");
		final String key = preferences.getString("publicKey", "");

		// Volley delivers the response body or the error to these listeners on the main thread.
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"https://www.school-portal.example/school/userControlJson/resultInGrade",
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						try
						{
							JSONObject jsonObj = new JSONObject(response);
							
							// getString throws if "status" is absent. That lands in the catch
							// below, which reports it as a failure.
							String returnedStatus = jsonObj.getString("status");
							if (returnedStatus.equals("true"))
							{
								// getString turns a JSON array value into its text, which
								// parseResults later reads back with new JSONArray.
								String returnedResult = jsonObj.getString("message");
								
								resultCallback.onResult(returnedStatus, returnedResult);
							}
							else
							{
								// A status other than "true" becomes "false" with a null message.
								// onCreate checks only the status, so the null is never parsed.
								resultCallback.onResult("false", null);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							resultCallback.onResult("false", null);
						}
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// Network failures, HTTP error codes and timeouts after the retry all end
						// up here and look the same to the caller.
						resultCallback.onResult("false", null);
					}
				}
		)
		{
			@Override
			protected Map<String, String> getParams()
			{
				// Sent as form-encoded POST fields.
				Map<String, String> params = new HashMap<>();
				
				params.put("app_id", "YOUR_APP_ID");
				params.put("app_user_id", appUserId);
				params.put("student_id", studentId);
				params.put("class", studentClass);
				
				return params;
			}
			
			@Override
			public Map<String, String> getHeaders()
			{
				Map<String, String> headers = new HashMap<>();
				headers.put("Public-key", key);
				
				return headers;
			}
		};
		
		// The first attempt times out at 5000 ms. The single retry grows the timeout by 5000 × 2.0
		// to 15000 ms, so a silent server fails after about 20 s.
		stringRequest.setRetryPolicy(
				new com.android.volley.DefaultRetryPolicy(5000,
						1,
						2.0F));
		// Goes on the app-wide request queue.
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}
	
	private void parseResults(String result)
	{
		String examName, type,
				average, gpa, date;
		// Parallel lists feeding the adapter, with one entry per exam reached. Types other than
		// the two cases below are still listed, but get no model.
		List<String> examNamesList = new ArrayList<>();
		List<String> examTypesList = new ArrayList<>();
		
		try
		{
			JSONArray resultArray = new JSONArray(result);
			// One try wraps the whole loop, so a missing key in any exam stops parsing. Exams
			// already read stay in place, and the adapter below is still set.
			for (int i = 0; i < resultArray.length(); i++)
			{
				JSONObject examObject = resultArray.getJSONObject(i);
				
				examName = examObject.getString("exam");
				type = examObject.getString("type");
				
				examNamesList.add(examName);
				examTypesList.add(type);
				
				switch (type)
				{
					case "normal":
					{
						date = examObject.getString("exam_month");
						average = examObject.getString("average_gp");
						gpa = examObject.getString("gpa");
						
						Post2 model = new Post2();
						model.setId(examName);
						model.setDate(date);
						// Post2 fields are reused: the average GP goes in phone and the GPA in
						// website.
						model.setPhone(average);
						model.setWebsite(gpa);
						summaryList.add(model);
						
						JSONArray detailsArray = examObject.getJSONArray("detail");
						
						String detailSubject, detailTotal, detailGrade, detailGp;
						Option option;
						List<Option> optionList = new ArrayList<>();
						// Header row holding the column titles. It is always item 0, so subject
						// rows start at index 1.
						Option headerOption = new Option();
						headerOption.setKey(getResources().getString(R.string.subjectCaps));
						headerOption.setHint(getResources().getString(R.string.gp));
						headerOption.setLabel(getResources().getString(R.string.gradeCaps));
						
						// Guards against adding "All" again for each further normal exam.
						if (!subjectNames.contains(getResources().getString(R.string.all)))
							subjectNames.add(getResources().getString(R.string.all));
						
						optionList.add(headerOption);
						for (int counter = 0; counter < detailsArray.length(); counter++)
						{
							JSONObject eachDetailObject = detailsArray.getJSONObject(counter);
							
							detailSubject = eachDetailObject.getString("subject");
							detailTotal = eachDetailObject.getString("marks");
							detailGrade = eachDetailObject.getString("grade");
							detailGp = eachDetailObject.getString("gp");
							
							option = new Option();
							option.setKey(detailSubject);
							option.setValue(detailTotal);
							option.setLabel(detailGrade);
							option.setHint(detailGp);
							optionList.add(option);
							// Only the first array element contributes subject names.
							if(i == 0)
								subjectNames.add(detailSubject);
						}
						
						model.setItems(optionList);
						// Stored under the array index i, which the click listener looks up by row
						// position.
						normalResults.put(i, model);
						break;
					}
					case "meridian_terminal":
					{
						ReportCard2 terminalResult = new ReportCard2();
						terminalResult.setTitle(examObject.getString("exam"));
						// The code field holds the exam type, which is always meridian_terminal
						// here.
						terminalResult.setCode(examObject.getString("type"));
						
						JSONArray eachResultDetailsArray = examObject.getJSONArray("result");
						
						String subject, midTermGrade, homeworkGrade, projectGrade, termTestGrade, finalGrade,
								gp;
						List<RecordDetails> detailList = new ArrayList<>();
						
						for (int counter = 0; counter < eachResultDetailsArray.length(); counter++)
						{
							JSONObject eachDetailObject = eachResultDetailsArray.getJSONObject(counter);
							
							subject = eachDetailObject.getString("subject");
							JSONObject contentObject = eachDetailObject.getJSONObject("content");
							midTermGrade = contentObject.getString("midTermGrade");
							homeworkGrade = contentObject.getString("homeworkGrade");
							projectGrade = contentObject.getString("projectGrade");
							termTestGrade = contentObject.getString("termTestGrade");
							finalGrade = contentObject.getString("finalGrade");
							gp = contentObject.getString("gp");
							
							
							RecordDetails recordDetails = new RecordDetails();
							recordDetails.setSubject(subject);
							recordDetails.setMidTermGrade(midTermGrade);
							recordDetails.setHomeworkGrade(homeworkGrade);
							recordDetails.setProjectGrade(projectGrade);
							recordDetails.setTermTestGrade(termTestGrade);
							recordDetails.setFinalGrade(finalGrade);
							recordDetails.setGradePoint(gp);
							
							detailList.add(recordDetails);
						}
						
						// Required key: if it is absent, getJSONArray throws and this exam is
						// never stored.
						JSONArray eachRemarksArray = examObject.getJSONArray("remarks_attendance");
						
						String remarksTitle, remarksContent;
						List<Attachment> remarksList = new ArrayList<>();
						
						for (int counter = 0; counter < eachRemarksArray.length(); counter++)
						{
							JSONObject eachRemarkObject = eachRemarksArray.getJSONObject(counter);
							
							remarksTitle = eachRemarkObject.getString("title");
							remarksContent = eachRemarkObject.getString("remarks");
							
							Attachment attachment = new Attachment();
							attachment.setName(remarksTitle);
							attachment.setRemark(remarksContent);
							
							remarksList.add(attachment);
						}

						terminalResult.setRemarks(remarksList);
						terminalResult.setGpa(examObject.getString("gpa"));
						terminalResult.setAverageGrade(examObject.getString("averageGrade"));
						terminalResult.setItems(detailList);
						// Stored under the array index, like normalResults.
						terminalResults.put(i, terminalResult);
						break;
					}
				}
				
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// Built after the try even when parsing failed, so the list shows whatever exams were
		// reached.
		ResultAdapter resultAdapter = new ResultAdapter(getApplicationContext(), examNamesList, examTypesList);
		resultListView.setAdapter(resultAdapter);
	}
	
	private void bindViews()
	{
		resultToolbar = (Toolbar) findViewById(R.id.result_toolbar);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		resultListView = (ListView) findViewById(R.id.resultListView);
		examListLayout = (LinearLayout) findViewById(R.id.examListLayout);
		noResultLayout = (LinearLayout) findViewById(R.id.noResultLayout);
	}
	
	private void setupToolbar()
	{
		setSupportActionBar(resultToolbar);
		// setTitle is called only when the toolbar became the action bar.
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			// Needs primaryColor to be parsable, like the status bar color in onCreate.
			resultToolbar.setBackgroundColor(Color.parseColor(primaryColor));
			setTitle(getResources().getString(R.string.reportCard));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The toolbar's up arrow closes this screen.
			case (android.R.id.home):
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		// Unregisters the receiver registered in onResume. onStop unregisters it again below.
		android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		// Registered only while resumed, so broadcasts sent while paused are not shown here.
		android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("1000"));
		super.onResume();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
	}
	
	@Override
	public void onClick(View view)
	{
	
	}
	
	protected BroadcastReceiver resultReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// No dialog is built once the activity is finishing.
			if (!isFinishing())
			{
				android.support.v7.app.AlertDialog.Builder resultBuilder =
						new android.support.v7.app.AlertDialog.Builder(ReportCard.this);
				resultBuilder.setTitle(intent.getStringExtra("title"));
				resultBuilder.setMessage(intent.getStringExtra("message"));
				resultBuilder.setPositiveButton(getResources().getString(R.string.dismiss),
						new DialogInterface.OnClickListener()
						{
							// Nothing is done here; an AlertDialog button already closes the
							// dialog when clicked.
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							}
						}
				);
				
				resultBuilder.create().show();
			}
		}
	};
	
	/**
	 * Gets "true" with the message text, or "false" with null, from requestResults.
	 */
	interface ResultCallback
	{
		void onResult(String returnedStatus, String returnedResult);
	}
}
