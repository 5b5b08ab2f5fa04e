/*
 * Maps readable constant names to the exact lower-case key strings used for request parameters. As
 * interface fields they are implicitly public, static and final, and implementers can use them
 * unqualified.
 */
package com.cylaria.qcr.api.params;

public interface ParamKeys {

    String pkUserRegister="pk_userregister";
    String remainNum="remainnum";
    String vPhone="vphone";
    String successNum="sucnum";
    String operate="operate";
    String idKey = "id";
    String queryType="qrytype";
    String corpId="corpk_id";
    String year="year";
    String month="month";
    String chargeId="charge_id";
    String bizType="btype";
    String groupKey="groupkey";

    String libs = "libs";

    String message="message";
    String lDate="l_date";

    String rows="rows";
    String fileIds="fileids";

    String imgState="img_state";

    String userName="uname";

}
