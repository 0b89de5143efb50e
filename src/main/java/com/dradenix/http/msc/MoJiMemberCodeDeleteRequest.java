/*
 * Builds a request to json/member/delete_coupon that sends the codes of the selected entries from
 * two lists as one JSON array. The request is posted as a JSON body through
 * DefaultEncryptParamImpl. Only entries whose is_select is true contribute a code, and the reply
 * is read as the base MJBaseRespRc.
 */
package com.dradenix.http.msc;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberExCode;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

import java.util.List;

import org.json.JSONArray;

/**
 * @description 批量删除选中的兑换码
 */
public class MoJiMemberCodeDeleteRequest extends MemberBaseRequest<MJBaseRespRc> {

    public MoJiMemberCodeDeleteRequest(List<MemberExCode.MemberExCodeDetail> timeList, List<MemberExCode.MemberExCodeDetail> countList) {
        super("json/member/delete_coupon");
        // Selected timeList entries go in first and countList entries after them, so the array
        // keeps that order. If nothing is selected, an empty array is still sent. A null list
        // throws when size() is called.
        JSONArray codeInfos = new JSONArray();
        for (int i = 0; i < timeList.size(); i++) {
            MemberExCode.MemberExCodeDetail memberExCodeDetail = timeList.get(i);
            if (memberExCodeDetail.is_select) {
                codeInfos.put(memberExCodeDetail.convertCodeInfo);
            }
        }
        for (int i = 0; i < countList.size(); i++) {
            MemberExCode.MemberExCodeDetail memberExCodeDetail = countList.get(i);
            if (memberExCodeDetail.is_select) {
                codeInfos.put(memberExCodeDetail.convertCodeInfo);
            }
        }
        addKeyValue("convert_code_list", codeInfos);
    }

    /**
     * Replaces the inherited method, so the parameters go out as a JSON body processed by
     * DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
