/*
 * Runs a place search from the action bar. openSearch swaps the search menu item for a text field,
 * shows the results panel and registers this object as the field's text watcher. Each edit starts
 * a LieuAsyncTask download, and its results fill the shared ListLieuAdapter. Text typed while that
 * task runs is held in nextSearch, and the completion handler then searches for the newest text.
 * Picking a result hands it to the host activity, logs an analytics event and closes the panel;
 * setMenuItem must be called before opening or closing, since both use the item.
 */
package fr.zaldenix.infogeol.ui.view.common;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.task.LieuAsyncTask;
import fr.zaldenix.infogeol.ui.LieuChangedListener;
import fr.zaldenix.infogeol.ui.adapter.ListLieuAdapter;
import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;
import fr.zaldenix.infogeol.vo.SearchLieuResultVo;

public class SearchViewHandler implements TextWatcher {


    /**
     * TAG pour les sorties logs liées au debug
     */
    private static final String DEBUG_INFOGEOL = "DEBUG_INFOGEOL";
    /**
     * Results panel; whether it is shown decides if openSearch opens or closes the search and if
     * dismissSearch reports a dismissal.
     */
    private final View layoutSearch;

    private MenuItem itemSearch;
    private ListLieuAdapter listLieuAdapter;
    private String search;
    /**
     * Latest text typed while a download was running; null when no search is waiting.
     */
    private String nextSearch;


    private LieuAsyncTask lieuAsyncTask;
    private Context context;

    private String urlGetLieu;

    /**
     * Host activity, used for window, focus and action-bar access and, after a cast, as the
     * LieuChangedListener that receives the chosen place, so it must implement that interface.
     */
    private final Activity lieuChangedListener;

    public SearchViewHandler(Activity lieuChangedListener, String urlGetLieu, Context context, View layoutSearch) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.context=context;

        this.lieuChangedListener = lieuChangedListener;
        // The adapter starts with no result; onPostExecute fills it and openSearch clears it
        // again.
        this.listLieuAdapter = new ListLieuAdapter(inflater, null);
        this.layoutSearch = layoutSearch;
        this.urlGetLieu = urlGetLieu;



        // Listener Resultat Recherche Clique
        AdapterView.OnItemClickListener listenerClickResultatRecherche = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long id) {

                // The NO_RESULT_ID row is a placeholder, so clicking it does nothing and the panel
                // stays open.
                if (id != ListLieuAdapter.NO_RESULT_ID) {
                    LieuGeographiqueVo item = (LieuGeographiqueVo) adapterView.getItemAtPosition(i);
                    ((LieuChangedListener)lieuChangedListener).onLieuChanged(item, SearchViewHandler.class);
                    // The event label is the place name followed by its INSEE code in parentheses.
                    PiwikManager.getInstance().trackEvent(context.getString(R.string.piwikCategorieLocalisation), context.getString(R.string.piwikActionLocalisation), item.getNom() + " (" + item.getCodeInsee() + ")", 1f);
                    dismissSearch();
                }


            }
        };

        // Ajout du listener
        ListView listView = (ListView) layoutSearch.findViewById(R.id.listViewSearch);
        listView.setOnItemClickListener(listenerClickResultatRecherche);


    }


    public void setMenuItem(MenuItem item) {
        itemSearch = item;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d(DEBUG_INFOGEOL, "MainActivityHandset#beforeTextChanged");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        Log.d(DEBUG_INFOGEOL, "MainActivityHandset#onTextChanged" + s);

    }

    @Override
    public void afterTextChanged(Editable s) {

        Log.d(DEBUG_INFOGEOL, "MainActivityHandset#afterTextChanged" + s.toString());


        // If the last task started here is still running, only the newest text is kept; an older
        // pending text is overwritten, so intermediate edits are never searched.
        if ((lieuAsyncTask != null) && (lieuAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING))) {

            nextSearch = s.toString();

        } else {


            search = s.toString();

            lieuAsyncTask = new LieuDownloaderMainActivity(urlGetLieu);

            // Nothing is pending any more, because the current text is the one being searched.
            nextSearch = null;

            lieuAsyncTask.execute(search);
        }

    }

    private class LieuDownloaderMainActivity extends LieuAsyncTask {

        public LieuDownloaderMainActivity(String url) {
            super(url, lieuChangedListener);
        }

        @Override
        protected void onPostExecute(final SearchLieuResultVo result) {
            // On error the list keeps its previous results and any pending text stays in
            // nextSearch until a later edit starts a new search.
            if (!erreur) {

                listLieuAdapter.notifyDataSetInvalidated();
                listLieuAdapter.setResultVo(result);

                listLieuAdapter.notifyDataSetChanged();


                // Chains one more download with the same URL for the text typed while this one
                // ran.
                if (nextSearch != null) {

                    search = nextSearch;

                    nextSearch = null;

                    new LieuDownloaderMainActivity(getUrl()).execute(search);


                }


            } else {

                Toast.makeText(context, context.getString(R.string.ErreurRecuperationLieuGeographique), Toast.LENGTH_SHORT).show();


            }
        }
    }


    public void openSearch() {

        // Calling this while the panel is shown closes the search instead.
        if (!layoutSearch.isShown()) {


            ActionBar actionBar = lieuChangedListener.getActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            // The inflated action view holds searchText and searchImageLoupe, so the lookups below
            // only work after this call.
            itemSearch.setActionView(R.layout.layout_search_action_bar);




            final ImageView searchCloseView = (ImageView) lieuChangedListener.findViewById(R.id.searchImageLoupe);
            // Touching the magnifier closes the search, and returning true consumes the touch.
            searchCloseView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {

                    dismissSearch();

                    return true;

                }
            });


            layoutSearch.setVisibility(View.VISIBLE);

            final EditText searchTextView = (EditText) lieuChangedListener.findViewById(R.id.searchText);



            InputMethodManager manager = (InputMethodManager) lieuChangedListener.getSystemService(Context.INPUT_METHOD_SERVICE);
            searchTextView.requestFocus();
            manager.showSoftInput(searchTextView, InputMethodManager.SHOW_IMPLICIT);
            // The field is new each time the action view is inflated, so the watcher is attached
            // on every open.
            searchTextView.addTextChangedListener(this);


            final ListView resultatRechercheView = ((ListView) lieuChangedListener.findViewById(R.id.listViewSearch));

            // Results from an earlier search are cleared before the panel is shown again.
            listLieuAdapter.setResultVo(null);

            listLieuAdapter.notifyDataSetChanged();
            listLieuAdapter.notifyDataSetInvalidated();
            resultatRechercheView.setAdapter(listLieuAdapter);


        } else {

            dismissSearch();


        }


    }

    /**
     * Returns true only if the panel was visible and has been hidden, so a caller can tell whether
     * anything was closed.
     */
    public boolean closeSearch() {
        return dismissSearch();
    }

    private boolean dismissSearch() {
        Log.d(DEBUG_INFOGEOL, "MainActivityHandset#dismissSearch");
        InputMethodManager manager = (InputMethodManager) lieuChangedListener.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isDismissed = false;
        if (layoutSearch.isShown()) {
            isDismissed = true;
            View view = lieuChangedListener.getCurrentFocus();
            if (view != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // INVISIBLE hides the panel but keeps its space in the layout.
            layoutSearch.setVisibility(View.INVISIBLE);

            // Removing the action view puts the plain magnifier icon back in the action bar.
            itemSearch.setActionView(null);
            itemSearch.setIcon(R.drawable.ic_magnifier);
        }
        // The Up indicator is turned off even when the panel was not showing.
        ActionBar actionBar = lieuChangedListener.getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        return isDismissed;
    }

}
