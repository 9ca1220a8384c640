/*
 * Adapter for search history rows, backed by a list of History_bean and the DAO that deletes them.
 * Each row shows an entry's name; tapping the name reports it through TextNameListen, and tapping
 * the delete button removes the entry from the database, reloads the list with dao.find() and
 * refreshes. setNameListen must be called before a name is tapped, since the callback is used
 * directly. Rows are recycled with a ViewHolder kept as the view tag.
 */
package com.elbebex.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elbebex.dazhongyaodian.R;
import com.elbebex.db.DBDao;
import com.elbebex.db.History_bean;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * After a delete this points to a new list from the DAO, no longer the one the caller passed
	 * in.
	 */
	private List<History_bean> list;
	private TextNameListen nameListen;
	private DBDao dbdao;

	public void setNameListen(TextNameListen nameListen)
	{
		this.nameListen = nameListen;
	}
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder
	{
		TextView name;
		ImageButton imageButton;
	}

	public interface TextNameListen
	{
		void getTextName(String name);
	}

	public SearchHistoryAdapter(Context context, List<History_bean> list, DBDao dbdao)
	{
		super();
		this.context = context;
		this.list = list;
		this.dbdao = dbdao;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row's position serves as its id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		// A view is inflated only when there is no recycled row to reuse.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.search_list_history_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.my_search_name);
			holder.imageButton = (ImageButton) convertView.findViewById(R.id.delete_history);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are bound on every call so recycled rows act on their current position
		holder.name.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				nameListen.getTextName(list.get(position).getName());
			}
		});

		holder.imageButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dbdao.delete(list.get(position));
				// Empties the list object currently held, which on the first delete is the
				// caller's list, before the reference is replaced by a fresh query.
				list.clear();
				list = dbdao.find();
				notifyDataSetChanged();
			}
		});

		holder.name.setText(list.get(position).getName());
		return convertView;
	}

}
