/*
 * UniComponent that shows a plain 20sp black TextView. Setting its "tel" property displays the
 * number with a "tel: " prefix and fires an onTel event to the script side.
 */
package com.elrato.mochi.uni;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.HashMap;
import java.util.Map;

public class TestText extends UniComponent<TextView> {

    public TestText(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected TextView initComponentHostView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(20);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    // 属性
    @UniComponentProp(name="tel")
    public void setTel(String tel){
        getHostView().setText("tel: " + tel);

        // 事件
        Map<String,Object> data = new HashMap<>();
        // The event payload nests the value under "detail", giving {"detail": {"tel": value}}, as
        // the script-side handler receives it.
        Map<String,Object> dataChild = new HashMap<String, Object>();
        dataChild.put("tel",tel);
        data.put("detail",dataChild);
        fireEvent("onTel",data);
    }
}
