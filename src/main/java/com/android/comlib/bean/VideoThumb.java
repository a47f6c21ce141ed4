/*
 * Serializable video-thumbnail record whose identity is its url alone, matched case-insensitively:
 * equals and hashCode both lowercase url with Locale.CHINESE, so "A.MP4" and "a.mp4" count as one
 * entry.
 */
package com.android.comlib.bean;

import java.io.Serializable;
import java.util.Locale;

public class VideoThumb implements Serializable {

	public long _id;// 本地数据的唯一ID
	public String url;
	public String thumb;
	public boolean faild;// 标识生成缩略图失败

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// _id, thumb and faild are ignored here and in equals; a null url gives 31.
		result = prime * result + ((url == null) ? 0 : url.toLowerCase(Locale.CHINESE).hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		VideoThumb other = (VideoThumb) obj;

		if (url == null) {
			if (other.url != null) {
				return false;
			}
		} else if (other.url == null || !url.toLowerCase(Locale.CHINESE).equals(other.url.toLowerCase(Locale.CHINESE))) {
			return false;
		}
		return true;
	}

}
