/*
 * Feeds a ListView with video rows, each showing a cover image, a title, a duration in minutes and
 * a watch-state text. Row views are reused through a holder stored in each view's tag. Text
 * colours follow the watch-state string. setData swaps in a new list and calls
 * notifyDataSetChanged so the list redraws.
 */
package com.fenrofen.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrofen.R;
import com.fenrofen.response.VideoInfoBean;
import com.tortemex.platform.WebApi;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

	private List<VideoInfoBean.ResultBean.DataBean.VideoListBean> videoListBeans;
	private Context context;

	public VideoListAdapter(List<VideoInfoBean.ResultBean.DataBean.VideoListBean> videoListBeans, Context context) {
		this.videoListBeans = videoListBeans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return videoListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return videoListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is inflated only when no convertView is offered. Its four views are looked up once and
	 * kept in a holder set as the view's tag, and later calls read the holder back instead of
	 * searching again.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoListViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new VideoListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_list, null);
			viewHolder.sdVideo = convertView.findViewById(R.id.sd_item);
			viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
			viewHolder.tv_video_duration = convertView.findViewById(R.id.tv_video_duration);
			viewHolder.tv_video_watch_state = convertView.findViewById(R.id.tv_video_watch_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VideoListViewHolder) convertView.getTag();
		}

		VideoInfoBean.ResultBean.DataBean.VideoListBean.VideoOneBean videoOneBean = videoListBeans.get(position).getVideo_One();
		// The cover path from the bean is appended to WebApi.urlAddress.PIC_URL_PREFIX to form the
		// image URI.
		viewHolder.sdVideo.setImageURI(Uri.parse(WebApi.urlAddress.PIC_URL_PREFIX + videoOneBean.getVideoCover()));
		viewHolder.tv_title.setText(videoOneBean.getVideoTitle());
		// The duration is shown as minutes; for example, a value of 12 becomes 时长 12分钟.
		viewHolder.tv_video_duration.setText("时长 " + String.valueOf(videoOneBean.getVideoDuration()) + "分钟");
		viewHolder.tv_video_watch_state.setText(videoListBeans.get(position).getSchedule());

		// 状态 正在观看 已看完  未看

		String watchState = videoListBeans.get(position).getSchedule();
		if (watchState.equals("正在观看")) {
			// 字体
			viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.blue_text_two));
			viewHolder.tv_video_duration.setTextColor(context.getResources().getColor(R.color.blue_text_two));
			viewHolder.tv_video_watch_state.setTextColor(context.getResources().getColor(R.color.blue_text_two));
		} else if (watchState.equals("已看完")) {
			// 字体
			viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.black_text));
			viewHolder.tv_video_duration.setTextColor(context.getResources().getColor(R.color.gray_text_video_list));
			viewHolder.tv_video_watch_state.setTextColor(context.getResources().getColor(R.color.black_text));
		} else {
			// 字体
			viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.gray_text_two));
			viewHolder.tv_video_duration.setTextColor(context.getResources().getColor(R.color.gray_text_video_list));
			viewHolder.tv_video_watch_state.setTextColor(context.getResources().getColor(R.color.gray_text_video_list));
		}
		return convertView;
	}

	private class VideoListViewHolder {
		private SimpleDraweeView sdVideo;
		private TextView tv_title, tv_video_duration, tv_video_watch_state;
	}

	public void setData(List<VideoInfoBean.ResultBean.DataBean.VideoListBean> videoListBeans) {
		this.videoListBeans = videoListBeans;
		notifyDataSetChanged();
	}
}
