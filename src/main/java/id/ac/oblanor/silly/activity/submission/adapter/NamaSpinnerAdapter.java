/*
 * The code the submission forms' spinner adapters share: a list of items shown one to a row by
 * their nama, in Android's own spinner item layouts. Each subclass only says how to read an
 * item's nama.
 */
package id.ac.oblanor.silly.activity.submission.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class NamaSpinnerAdapter<T> extends BaseAdapter {
    private List<T> items;
    private Context context;

    NamaSpinnerAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    abstract String getNama(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The forms read the chosen item from their own list by position, so the position serves as
     * the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // Both layouts are a single TextView, so the row is the text view itself.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        row.setText(getNama(getItem(position)));
        return row;
    }
}
