/*
 * Builds the podcast search dialog. setupView inflates and binds the layout, fills the
 * autocomplete with up to five past queries and restores the saved radio and checkbox choices from
 * the default SharedPreferences, then builds the MaterialDialog. The positive button and the
 * keyboard Done action both call performSearch. performSearch checks connectivity, saves the
 * options and the query, and adds a DetailSearchPodcastFragment to the activity, which requires
 * context to be a PixelMainActivity. The five history strings live both in fields and in the
 * preference keys HISTORY1 to HISTORY5, newest first.
 */
package it.pixel.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import d.a.a_2;

import it.ncaferra.pixelplayerfree.R;
import it.pixel.ui.activity.PixelMainActivity;
import it.pixel.ui.fragment.detail.DetailSearchPodcastFragment;
import it.pixel.utils.ViewStyler;
import it.pixel.utils.library.PixelAutoCompleteTextView;
import it.pixel.utils.library.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchPodcastDialog extends BaseDialog {

    @BindView(R.id.podcast_radio_button)
    AppCompatRadioButton podcastRadioButton;
    @BindView(R.id.episodes_radio_button)
    AppCompatRadioButton episodesRadioButton;
    @BindView(R.id.checkbox_audio)
    AppCompatCheckBox audioCheckbox;
    @BindView(R.id.checkbox_video)
    AppCompatCheckBox videoCheckbox;
    @BindView(R.id.pocast_search_edittext)
    PixelAutoCompleteTextView editText;
    @BindView(R.id.checkbox_layout)
    LinearLayout checkboxesLayout;
    private MaterialDialog materialDialog;
    /**
     * Non-empty history entries read at setup; they feed the suggestion adapter and the duplicate
     * check in addToHistory.
     */
    private List<String> historyList;
    /**
     * searchHistory1 to searchHistory5 run from newest to oldest and mirror the five preference
     * keys.
     */
    private String searchHistory1;
    private String searchHistory2;
    private String searchHistory3;
    private String searchHistory4;
    private String searchHistory5;

    public SearchPodcastDialog(Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        final View contentView = View.inflate(context, R.layout.dialog_podcast_search, null);
        // Binding must happen before loadSearchHistory and restoreSearchOptions, which both use
        // the bound views.
        ButterKnife.bind(this, contentView);
        loadSearchHistory();
        restoreSearchOptions();
        setTitle(R.string.action_bar_button_search);
        setCustomView(contentView, true);
        setNegativeText(android.R.string.cancel);
        setPositiveText(R.string.action_bar_button_search);
        setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                performSearch();
            }
        });
        // Built last, so materialDialog is assigned before the Done listener can dismiss it.
        materialDialog = buildDialog();
    }

    private void loadSearchHistory() {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        historyList = new ArrayList<>();
        searchHistory1 = mSharedPreferences.getString("PODCAST_PREFS_SEARCH_HISTORY1", null);
        searchHistory2 = mSharedPreferences.getString("PODCAST_PREFS_SEARCH_HISTORY2", null);
        searchHistory3 = mSharedPreferences.getString("PODCAST_PREFS_SEARCH_HISTORY3", null);
        searchHistory4 = mSharedPreferences.getString("PODCAST_PREFS_SEARCH_HISTORY4", null);
        searchHistory5 = mSharedPreferences.getString("PODCAST_PREFS_SEARCH_HISTORY5", null);
        // Null or empty entries are skipped, so gaps in the stored history do not appear as blank
        // suggestions.
        if (!TextUtils.isEmpty(searchHistory1))
            historyList.add(searchHistory1);
        if (!TextUtils.isEmpty(searchHistory2))
            historyList.add(searchHistory2);
        if (!TextUtils.isEmpty(searchHistory3))
            historyList.add(searchHistory3);
        if (!TextUtils.isEmpty(searchHistory4))
            historyList.add(searchHistory4);
        if (!TextUtils.isEmpty(searchHistory5))
            historyList.add(searchHistory5);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, historyList.toArray(new String[historyList.size()]));
        editText.setAdapter(adapter);
        a_2.a("history : reading %s", historyList);

        ViewStyler.applyStyle(editText);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Done runs the search and dismisses the dialog; it returns true to consume the
                // action only when the field is empty, and otherwise returns false so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performSearch();
                    materialDialog.dismiss();
                    if (TextUtils.isEmpty(view.getText())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void restoreSearchOptions() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        ViewStyler.applyStyle(podcastRadioButton);
        ViewStyler.applyStyle(episodesRadioButton);

        audioCheckbox.setChecked(settings.getBoolean("PODCAST_SEARCH_AUDIO_CHECKBOX", true));
        videoCheckbox.setChecked(settings.getBoolean("PODCAST_SEARCH_VIDEO_CHECKBOX", true));

        ViewStyler.applyStyle(audioCheckbox);
        ViewStyler.applyStyle(videoCheckbox);

        // The default 1 selects episodes with the media checkboxes shown; 0 selects podcasts and
        // hides them, matching the two click handlers below.
        int radioSelect = settings.getInt("PODCAST_SEARCH_RADIO", 1);
        if (radioSelect == 0) {
            podcastRadioButton.setChecked(Boolean.TRUE);
            // INVISIBLE rather than GONE keeps the checkboxes' space in the layout, so the dialog
            // does not change size when the radio choice changes.
            checkboxesLayout.setVisibility(View.INVISIBLE);
        } else {
            episodesRadioButton.setChecked(Boolean.TRUE);
        }
    }

    private void performSearch() {
        boolean isConnected;
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (isConnected) {
            String text = editText.getText().toString();
            // An empty query saves neither options nor history and opens no fragment.
            if (!TextUtils.isEmpty(text)) {
                setBusy(true);
                saveSearch(text);

                // The radio flag and checkbox states are read at search time; the cast requires
                // context to be a PixelMainActivity.
                DetailSearchPodcastFragment detailFragment = DetailSearchPodcastFragment.newInstance(text, podcastRadioButton.isChecked(), audioCheckbox.isChecked(), videoCheckbox.isChecked());
                ((PixelMainActivity) context).getSupportFragmentManager().beginTransaction().add(
                        R.id.fragment_container, detailFragment).addToBackStack(DetailSearchPodcastFragment.class.getSimpleName()).commit();
            }
        } else {
            UiUtils.dialogBuilder(context).b(R.string.no_internet_connection).d(android.R.string.ok).e();
        }
    }

    private void saveSearch(String text) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("PODCAST_SEARCH_AUDIO_CHECKBOX", audioCheckbox.isChecked());
        editor.putBoolean("PODCAST_SEARCH_VIDEO_CHECKBOX", videoCheckbox.isChecked());
        // Stores 0 for podcasts and 1 for episodes, the encoding that restoreSearchOptions reads
        // back.
        editor.putInt("PODCAST_SEARCH_RADIO", podcastRadioButton.isChecked() ? 0 : 1);
        a_2.a("history : saving %s, %s, %s, %s, %s", searchHistory1, searchHistory2, searchHistory3, searchHistory4, searchHistory5);
        addToHistory(text, editor);
        // apply writes the options and history together in one asynchronous commit.
        editor.apply();
    }

    private void addToHistory(String value, SharedPreferences.Editor editor) {
        // A query already in the loaded list is not stored again and its position is unchanged.
        // Otherwise every entry shifts down one slot. Example: with entries a and b, searching c
        // gives c, a, b, null, null; with five entries, the oldest is dropped.
        if (!historyList.contains(value)) {
            searchHistory5 = searchHistory4;
            searchHistory4 = searchHistory3;
            searchHistory3 = searchHistory2;
            searchHistory2 = searchHistory1;
            searchHistory1 = value;

            editor.putString("PODCAST_PREFS_SEARCH_HISTORY1", searchHistory1);
            editor.putString("PODCAST_PREFS_SEARCH_HISTORY2", searchHistory2);
            editor.putString("PODCAST_PREFS_SEARCH_HISTORY3", searchHistory3);
            editor.putString("PODCAST_PREFS_SEARCH_HISTORY4", searchHistory4);
            editor.putString("PODCAST_PREFS_SEARCH_HISTORY5", searchHistory5);
        }
    }


    /**
     * The checkbox layout is shown only while episodes are selected, matching how
     * restoreSearchOptions sets it at startup.
     */
    @OnClick(R.id.podcast_radio_button)
    public void podcastRadioButtonSelected() {
        checkboxesLayout.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.episodes_radio_button)
    public void episodestRadioButtonSelected() {
        checkboxesLayout.setVisibility(View.VISIBLE);
    }
}
