/*
 * Binds every row through a single item template: addItemTemplate replaces any earlier one and
 * viewType is ignored, so all rows share one layout. The template must be set before the first row
 * is created. setList does not notify the RecyclerView, so the caller redraws after changing the
 * data.
 */
package com.melladex.zjz.view.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of data; rows are drawn by the item template that the screen
 * adds. The list object given to setList is used as it is, not copied.
 */
public class MultTemplateAdapter extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemCLickListener {
        /**
         * Gets the clicked row view, not a position or data item.
         */
        void onItemClick(View itemView);
    }

    private BaseItemTempalte template;
    private List list = new ArrayList();
    private OnItemCLickListener onItemClickListener;

    public void addItemTemplate(BaseItemTempalte template) {
        this.template = template;
    }

    public void setList(List list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemCLickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(template.getViewId(), parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows exist still
                // applies.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The whole list goes to the template, which picks its item by position.
        template.convert(holder, position, list);
    }
}
