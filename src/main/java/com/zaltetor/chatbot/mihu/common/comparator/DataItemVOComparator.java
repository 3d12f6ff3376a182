/*
 * Orders data items by the number in their item ID: every character except digits and dots is
 * stripped and the rest is parsed as an int, so "ITEM12" sorts after "ITEM3".
 */
package com.zaltetor.chatbot.mihu.common.comparator;

import com.zaltetor.chatbot.mihu.common.constants.ApplicationConstantEnum;
import com.zaltetor.chatbot.mihu.common.vo.DataItemVO;

import java.util.Comparator;

public class DataItemVOComparator implements Comparator<DataItemVO> {

    @Override
    public int compare(DataItemVO dataItemVO, DataItemVO otherDataItemVO) {
        return Integer.valueOf(dataItemVO.getItemId().replaceAll(ApplicationConstantEnum.DIGIT_AND_DECIMAL_REGEX.getValue(),""))
                .compareTo(Integer.valueOf(otherDataItemVO.getItemId().replaceAll(ApplicationConstantEnum.DIGIT_AND_DECIMAL_REGEX.getValue(),"")));
    }
}
