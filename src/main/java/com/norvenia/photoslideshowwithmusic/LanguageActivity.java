/*
 * Shows a single-choice list of languages; after the user confirms a restart, it saves the chosen
 * key in preferences, applies its locale to the app's resources and reopens MainActivity.
 * onCreate's order matters: bindView creates the preferences and the adapter, which addListener
 * then fills from DefCleanUs.LANGS, checking the entry whose key matches the saved language. The
 * list uses multiple-choice mode, but the click listener clears the other checks, so only one item
 * ends up selected. Get More shows an interstitial when one is loaded and opens the store search
 * when it closes or when none is ready.
 */
package com.norvenia.photoslideshowwithmusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.norvenia.photoslideshowwithmusic.util.ConfigurationManager;
import com.norvenia.photoslideshowwithmusic.util.DefCleanUs;
import com.norvenia.photoslideshowwithmusic.util.EPreferences;
import com.norvenia.photoslideshowwithmusic.util.LanguageAdapter;
import com.norvenia.photoslideshowwithmusic.util.LanguageItem;

import java.util.Locale;

public class LanguageActivity extends Activity
{

	private ListView listView = null;
	private LanguageAdapter adapter = null;
	private EPreferences pref = null;
	public ConfigurationManager configurationManager;
	private InterstitialAd interstitial;

	/**
	 * Tapping an unselected row clears every row's flag and check, then selects only that row;
	 * tapping the selected row checks it again, because multiple-choice mode would otherwise
	 * toggle it off.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3)
		{

			if (!adapter.getItem(position).selected)
			{

				for (int i = 0; i < adapter.getCount(); i++)
				{
					adapter.getItem(i).selected = false;
					listView.setItemChecked(i, adapter.getItem(i).selected);

				}

				adapter.getItem(position).selected = true;
				listView.setItemChecked(position, adapter.getItem(position).selected);

			} else
			{
				// Keep the already selected language checked
				listView.setItemChecked(position, adapter.getItem(position).selected);
			}
		}
	};

	/*
	 * Finish when the user leaves the activity
	 */
	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		// Leaving the screen, e.g. with Home, finishes the activity, so coming back starts again
		// from the launcher flow.
		finish();
	}

	/*
	 * Display name of the language at the given index
	 */
	private String getLanguage(int loc)
	{
		// Indices other than 0 to 7 hit the default branch and return this empty name.
		String language = "";
		switch (loc)
		{
			case 0:
			language = getString(R.string.lang_english);
			break;

			case 1:
			language = getString(R.string.lang_french);
			break;

			case 2:
			language = getString(R.string.lang_hindi);
			break;

			case 3:
			language = getString(R.string.lang_russian);
			break;

			case 4:
			language = getString(R.string.lang_arabic);
			break;

			case 5:
			language = getString(R.string.lang_chinese);
			break;

			case 6:
			language = getString(R.string.lang_spanish);
			break;

			case 7:
			language = getString(R.string.lang_portuguese);
			break;

			default:
			break;
		}
		return language;

	}

	/*
	 * Ask the user to restart with the chosen language
	 */
	private void alertdialog()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(LanguageActivity.this);
		dialog.setTitle(R.string.dialogLanguageTitle);
		dialog.setMessage(R.string.dialogLanguageMessage);
		dialog.setPositiveButton(R.string.btnReStart, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				selectLanguage();
				dialog.dismiss();
			}

		});

		AlertDialog alert = dialog.create();
		alert.show();
	}

	/*
	 * Save the selected language, apply its locale and restart MainActivity
	 */
	private void selectLanguage()
	{
		for (int i = 0; i < adapter.getCount(); i++)
		{
			if (adapter.getItem(i).selected)
			{

				pref.setPreferencesStr("language", adapter.getItem(i).keyLang);
				configurationManager.setLanguage(adapter.getItem(i).keyLang);
				Log.i("MAIN", "On Dialog Restart "
						+ adapter.getItem(i).keyLang);
				// The key is read back from the manager after being set. The two Chinese keys map
				// to script-specific locales, and any other key is used as a language code, e.g.
				// "fr" becomes new Locale("fr").
				final String lang = configurationManager.getLanguage();
				Locale locale = null;
				if (lang.equals("zh_CN"))
				{
					locale = Locale.SIMPLIFIED_CHINESE;
				}
				else if (lang.equals("zh_TW"))
				{
					locale = Locale.TRADITIONAL_CHINESE;
				}
				else
				{
					locale = new Locale(configurationManager.getLanguage());
				}
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				// Updating the resource configuration, passing null display metrics, makes
				// MainActivity load its strings in the new locale when it starts.
				getResources().updateConfiguration(config, null);

				Intent intent = new Intent(this, MainActivity.class);

				// CLEAR_TOP removes any activities above an existing MainActivity in the task, so
				// the user lands on MainActivity.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent);

			}
		}
	}

	/*
	 * Called on LanguageActivity First Start 
	 * Create Content View 
	 * Create Object fo ConfigurationManager and initialize the Object 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		init();
		bindView();
		addListener();
		loadAd();
	}

	/*
	 * Initialize Configuration Manager Object 
	 */
	private void init()
	{
		// ConfigurationManager.Init runs before getInstance, and the null check limits this to
		// once per activity instance.
		if (configurationManager == null)
		{
			ConfigurationManager.Init(this);
			configurationManager = ConfigurationManager.getInstance();
		}

	}

	/*
	 * Handle the Get More button
	 * Fill the language list and check the saved language
	 */
	private void addListener()
	{
		findViewById(R.id.btnGetMore).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (interstitial != null && interstitial.isLoaded())
				{
					interstitial.show();
				}
				else
				{
					loadGetMore();
				}

			}
		});

		String deviceLanguage = Locale.getDefault().getLanguage();

		// Uses the saved key, or the device language if getPreferencesStr finds none; bindView has
		// already stored "en" when the saved value read as empty.
		String selectedLang = pref.getPreferencesStr("language", deviceLanguage);

		for (int i = 0; i < DefCleanUs.LANGS.length; i++)
		{
			LanguageItem languageItem = new LanguageItem();
			languageItem.language = getLanguage(DefCleanUs.LANGS[i]);
			languageItem.keyLang = DefCleanUs.getLanguageString(DefCleanUs.LANGS[i]);

			if (languageItem.keyLang.equals(selectedLang))
			{
				languageItem.selected = true;
			}
			else
			{
				languageItem.selected = false;
			}

			adapter.add(languageItem);
		}

		listView = (ListView) findViewById(R.id.language_list);
		listView.setAdapter(adapter);
		listView.setScrollingCacheEnabled(false);
		listView.setItemsCanFocus(false);
		// Multiple-choice mode is kept, and itemClickListener enforces that only one row stays
		// checked.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(itemClickListener);

		// After the adapter is attached, each row's check state is set from its selected flag so
		// the saved language appears checked.
		for (int i = 0; i < listView.getCount(); i++)
		{
			if (adapter.getItem(i).selected)
			{
				listView.setItemChecked(i, true);
			}
			else
			{
				listView.setItemChecked(i, false);
			}
		}
	}

	private void loadGetMore()
	{
		Intent intentG = new Intent(Intent.ACTION_VIEW);
		String name = "market://search?q=pub:Sample Studio";
		intentG.setData(Uri.parse(name));
		try
		{
			startActivity(intentG);
		}
		catch (ActivityNotFoundException e)
		{
			// No app on this device opens the store link.
		}
	}

	/*
	 * Loading Ad for this Activity
	 */
	private void loadAd()
	{
		NativeExpressAdView nAd = (NativeExpressAdView) findViewById(R.id.adViewN);
		AdRequest adRequest = new AdRequest.Builder().build();
		nAd.loadAd(adRequest);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);

		interstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				// The only way to show this interstitial is Get More, so closing it always opens
				// the store search and then requests the next ad.
				loadGetMore();
				requestNewInterstitial();
			}
		});
	}

	private void requestNewInterstitial()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	/*
	 * Create preferences, handle the Done button
	 * Default the saved language to English and create the adapter
	 */
	private void bindView()
	{
		pref = new EPreferences(this, "photo_slide_show_opals", Context.MODE_PRIVATE);
		findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				alertdialog();
			}
		});

		// An empty saved value is replaced with English, so the list always has a key to match.
		if (pref.getPreferencesStr("language", "").equals(""))
		{
			pref.setPreferencesStr("language", "en");
		}

		adapter = new LanguageAdapter(this, R.layout.row_language_list);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
			onBackPressed();
			break;
		}

		// The home case has already started MainActivity and finished through onBackPressed before
		// the superclass handles the item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		// Back always opens MainActivity and finishes this screen, instead of returning to the
		// previous activity.
		Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
