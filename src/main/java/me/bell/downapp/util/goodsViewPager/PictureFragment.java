/*
 * Shows one image, loaded through ImageUtils from the URL stored in the fragment's arguments
 * bundle.
 */
package me.bell.downapp.util.goodsViewPager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.bell.downapp.R;
import me.bell.downapp.util.ImageUtils;

/**
 * 图片显示Fragment
 */
@SuppressLint("ValidFragment")
public class PictureFragment extends Fragment {

	private int local = 0; // 显示本地图片的标志

	/**
	 * Used when the system recreates the fragment; the URL comes back with its arguments.
	 */
	public PictureFragment() {
	}

	/**
	 * The URL is stored in the arguments bundle, which the system restores along with the
	 * fragment; the flag is kept only as a field.
	 */
	public PictureFragment(String showUrl, int local) {
		Bundle args = new Bundle();
		args.putString("showUrl", showUrl);
		setArguments(args);
		this.local = local;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent and returned for the fragment manager to attach to the
		// pager.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_max_pic, null);
		ImageView maxImg = (ImageView) view.findViewById(R.id.scale_pic_item);
		// Reads the URL back from the arguments; a missing key yields null, and ImageUtils then
		// loads nothing.
		ImageUtils.displayImg(getActivity(), maxImg, getArguments().getString("showUrl"));
		return view;
	}

}
