/*
 * Grid view that, while hasScrollBar is true, measures its height against a very large AT_MOST
 * bound so all rows are laid out at full height instead of scrolling inside the view; with the
 * flag false it measures like a plain GridView.
 */
package com.elrato.mochi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AlbumGridView extends GridView { 
	  // 是否有滚动条 
	  public boolean hasScrollBar = true; 
	  
	  public AlbumGridView(Context context) { 
	    this(context, null); 
	  } 
	  
	  public AlbumGridView(Context context, AttributeSet attrs) { 
	    super(context, attrs, 0); 
	  } 
	  
	  public AlbumGridView(Context context, AttributeSet attrs, int defStyle) { 
	    super(context, attrs, defStyle); 
	  } 
	  
	  @Override 
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
	    // 设置是否有滚动条 
	    if (hasScrollBar) { 
	      // 以最大高度测量，使全部条目展开显示
	      int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
	          MeasureSpec.AT_MOST); 
	      // Integer.MAX_VALUE >> 2 fits in the 30 bits a MeasureSpec keeps for the size, because
	      // its top two bits hold the mode.
	      super.onMeasure(widthMeasureSpec, expandSpec); 
	    } else { 
	      super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
	    } 
	  }
	
}
