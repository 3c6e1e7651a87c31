/*
 * Shows a list of radio genre names in a fast-scrolling RecyclerView and opens a genre's station
 * list when a row is tapped. onCreateViewHolder inflates a one-line row, and bindViewItem fills
 * its title and installs a click handler. The click handler checks connectivity first, then pushes
 * a DetailRadioListFragment for that genre onto the activity's back stack. getSectionName feeds
 * the first letter of each genre to the fast-scroll bubble.
 */
package it.pixel.ui.adapter.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import it.pixel.R;
import it.pixel.ui.activity.PixelMainActivity;
import it.pixel.ui.fragment.detail.DetailRadioListFragment;
import it.pixel.utils.library.Utils;

import java.util.List;

public class GenresRadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
    FastScrollRecyclerView.SectionedAdapter {

  private final Context context;
  /**
   * May be null, in which case getItemCount reports no rows.
   */
  private List<String> genreList;

  public GenresRadioAdapter(List<String> genres, Context context) {
    this.genreList = genres;
    this.context = context;
  }

  @Override
  public String getSectionName(int position) {
    String genre = genreList.get(position);
    // Empty or null genres give an empty section label; otherwise "Jazz" yields "J".
    if (!TextUtils.isEmpty(genre)) {
      return genre.substring(0, 1);
    } else {
      return "";
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.adapter_row_oneline, parent, false);
    return new ViewItem(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    bindViewItem((ViewItem) viewHolder, i);
  }

  private void bindViewItem(ViewItem viewHolder, int i) {
    final String genre = genreList.get(i);
    // A new listener is set on every bind, so a recycled row always opens the genre it currently
    // shows.
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a connection only a short toast is shown and no fragment is opened.
        if (!Utils.isConnectionAvailable(context)) {
          Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
          return;
        }
        // An empty or null genre does nothing on tap; the context must be a PixelMainActivity, or
        // the cast below throws.
        if (!TextUtils.isEmpty(genre)) {
          DetailRadioListFragment detailRadioListFragment = DetailRadioListFragment.Companion
              .newInstance(genre);
          ((PixelMainActivity) context).getSupportFragmentManager().beginTransaction()
              .add(R.id.fragment_container, detailRadioListFragment)
              .addToBackStack("DetailRadioListFragment").commit();
        }
      }
    });
    viewHolder.textView.setText(genre);
    // Hide more button
    viewHolder.optionsMore.setVisibility(View.GONE);
  }

  @Override
  public int getItemCount() {
    return genreList != null ? genreList.size() : 0;
  }


  private static class ViewItem extends RecyclerView.ViewHolder {

    protected TextView textView;
    protected ImageView optionsMore;

    /**
     * Looks up the title and options views once per holder, so binding does not repeat the
     * searches.
     */
    ViewItem(View itemView) {
      super(itemView);
      this.textView = itemView.findViewById(R.id.title);
      this.optionsMore = itemView.findViewById(R.id.option_more);
    }

  }

  private static class ViewAds extends RecyclerView.ViewHolder {

    ViewAds(View itemView) {
      super(itemView);
    }

  }

}
