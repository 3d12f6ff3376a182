/*
 * Orders data sub items numerically by sub item ID, stripping every character but digits and dots
 * before parsing an int, so "S10" follows "S9" rather than preceding it as plain string order
 * would.
 */
package com.zaltetor.chatbot.mihu.common.comparator;

import com.zaltetor.chatbot.mihu.common.constants.ApplicationConstantEnum;
import com.zaltetor.chatbot.mihu.common.vo.DataSubItemVO;

import java.util.Comparator;

public class DataSubItemVOComparator implements Comparator<DataSubItemVO> {

    @Override
    public int compare(DataSubItemVO dataSubItemVO, DataSubItemVO otherDataSubItemVO) {
        return Integer.valueOf(dataSubItemVO.getSubItemId().replaceAll(ApplicationConstantEnum.DIGIT_AND_DECIMAL_REGEX.getValue(),""))
                .compareTo(Integer.valueOf(otherDataSubItemVO.getSubItemId().replaceAll(ApplicationConstantEnum.DIGIT_AND_DECIMAL_REGEX.getValue(),"")));
    }
}
