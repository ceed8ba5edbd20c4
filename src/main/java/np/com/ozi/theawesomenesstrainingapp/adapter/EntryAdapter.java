/*
 * Binds a list of Entry objects to RecyclerView rows. Each row shows the id, title and
 * description, a letter tile, and today's time or an older date. A thumbnail is loaded by Glide
 * when the entry has an image path. Clicking a row opens DetailActivity with the id read back from
 * the row's id text. DividerDecoration draws the theme's list divider between rows and reserves
 * one pixel under each.
 */
package np.com.ozi.theawesomenesstrainingapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Collections;
import java.util.List;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.activities.DetailActivity;
import np.com.ozi.theawesomenesstrainingapp.models.Entry;
import np.com.ozi.theawesomenesstrainingapp.utils.DateUtils;
import np.com.ozi.theawesomenesstrainingapp.views.TextDrawable;

public class EntryAdapter extends
    RecyclerView.Adapter<EntryAdapter.EntryViewHolder>
{
	public static class DividerDecoration extends RecyclerView.ItemDecoration {
		private static final int[] attrs = new int[]{
	            android.R.attr.listDivider};
		private Drawable divider;
		
		public DividerDecoration(Context context) {
			TypedArray styledAttributes=context.obtainStyledAttributes(attrs);
			// Index 0 is the only attribute in attrs, listDivider, and the TypedArray is recycled
			// once it has been read.
			divider=styledAttributes.getDrawable(0);
			styledAttributes.recycle();
		}
		
		// Draws the divider below every child except the last one
		@Override
		public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
			int left=0;
            int right = parent.getWidth();
            int childCount = parent.getChildCount();
            // Only attached children are visited, so nothing is drawn with zero or one row on
            // screen.
            for (int i = 0; i < childCount-1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // A child bottom of 200 with an 8-pixel bottom margin and a 2-pixel divider gives
                // a divider from 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
		}
		
		
		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			
			// One pixel is reserved under every item, the last included, whatever the divider's
			// real height.
			outRect.bottom=1;
		}
	}
    protected Context appContext;
    /**
     * Static, so all adapters share one generator, and a colour is requested on every bind rather
     * than kept per entry.
     */
    private static TextDrawable.ColorGenerator tileColorScheme = TextDrawable.ColorGenerator.MATERIAL;
    /**
     * Replaced by the constructor's list. setEntries clears and refills that same list, so it must
     * be modifiable, and passing it back to setEntries leaves it empty.
     */
    private List<Entry> entries = Collections.emptyList();
    private LayoutInflater inflater;
    LruCache<String, Bitmap> bitmapCache;
    final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory()/1024);
    /**
     * An eighth of the heap limit in kilobytes: a 256 MB heap is 262144 KB, giving 32768 KB.
     */
    final int cacheSizeKb = maxMemoryKb/8;

    public EntryAdapter(Context context, List<Entry> entries)
    {
        appContext = context;
        inflater = LayoutInflater.from(context);
        this.entries = entries;
    }

    @Override
    public int getItemCount()
    {
        return entries.size();
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = inflater.inflate(R.layout.list_item_v2, parent, false);
        EntryViewHolder viewHolder = new EntryViewHolder(view, appContext);
        bitmapCache = new LruCache<String, Bitmap>(cacheSizeKb){

			// Size of a cached bitmap in kilobytes
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes are in kilobytes to match cacheSizeKb, and both branches compute the same
				// byte total; a 100 by 100 ARGB_8888 bitmap counts as 40000 / 1024 = 39.
				if (Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB_MR1) {
					return value.getByteCount()/1024;
				}
				else {
					return (value.getRowBytes()*value.getHeight()/1024);
				}
				
			}
        	
        };
        return viewHolder;
    }

    public void setEntries(List<Entry> entries)
    {
        this.entries.clear();
        this.entries.addAll(entries);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position)
    {
        Entry entry = entries.get(position);
        // The id is stored as text so that onClick can read it back from idView.
        holder.idView.setText("" + entry.getId());
        holder.titleView.setText(entry.getTitle());
        holder.descriptionView.setText(entry.getContent());
        String s; 
        // The first character is upper-cased, and an empty title gets "X".
        s = (!entry.getTitle().isEmpty())?entry.getTitle().substring(0,1).toUpperCase(): "X";
        
        int color;
        color = tileColorScheme.nextColor();
        
        TextDrawable drawable=TextDrawable.builder().build(s, color);
        
        holder.iconView.setImageDrawable(drawable);
        
        // Compares against the date string that both add activities store through
        // DateUtils.getCurrentDate(), so today's entries show their time and older ones their
        // date.
        if (entry.getDate().equals(DateUtils.getCurrentDate())) {
        	holder.dateView.setText(entry.getTime());
        }
        else {
        	holder.dateView.setText(entry.getDate());
        }
        
        
        

        // The string "null" written by the add activities means there is no picture, and the
        // thumbnail is then removed with GONE.
        if (!entry.getImagePath().equals("null"))
        {
            File imageFile = new File(entry.getImagePath());
            // A missing file shows the placeholder.
            if (imageFile.exists())
            {
                // Visibility is set in every branch because holders are recycled, so a row that
                // last showed no image would otherwise stay hidden.
                holder.thumbView.setVisibility(View.VISIBLE);
                Glide.with(appContext)
                   .load(imageFile)
                   .into(holder.thumbView);
             
           

            }
            else
            {
                holder.thumbView.setVisibility(View.VISIBLE);
                // The placeholder is decoded from resources on every bind of a row whose file is
                // missing.
                holder.thumbView.setImageBitmap(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.image_not_avilable_place_holder));
            }
        }
        else
        {
            holder.thumbView.setVisibility(View.GONE);
        }
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView idView;
        TextView titleView;
        TextView descriptionView;
        TextView dateView;
        TextView timeView;
        ImageView thumbView;
        ImageView iconView;
        Context context;

        public EntryViewHolder(View itemView, Context context)
        {
            super(itemView);
            idView = (TextView) itemView.findViewById(R.id.list_id);
            titleView = (TextView) itemView.findViewById(R.id.list_title);
            descriptionView = (TextView) itemView.findViewById(R.id.list_description);
            dateView = (TextView) itemView.findViewById(R.id.list_date);
            timeView = (TextView) itemView.findViewById(R.id.list_time);
            thumbView = (ImageView) itemView.findViewById(R.id.list_thumb);
            iconView = (ImageView) itemView.findViewById(R.id.small_icon);
            this.context = context;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            Intent i = new Intent(context, DetailActivity.class);
            // getText() returns a CharSequence, so the "id" extra carries the id as text, not as a
            // number.
            i.putExtra("id", idView.getText());
            context.startActivity(i);
        }
    }

   
}
