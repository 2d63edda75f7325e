/*
 * Maps notice info kinds to integer codes. Codes 1 to 7 cover content kinds such as feeds, surveys
 * and cards, and 11 to 17 cover tip messages, with 8 to 10 unused. getCode returns the raw int for
 * comparison with codes from elsewhere.
 */
package com.bridazo.afterwork.module.enums;

public class NoticeInfoTypes {
    public enum NoticeInfoType {
        NoticeInfoTypeFeed(1),     ///< 话题信息
        NoticeInfoTypeSurvey(2),     ///< 问卷信息
        NoticeInfoTypeCard(3),     ///< 用户名片
        NoticeInfoTypeActivity(4),     ///< 活动信息
        NoticeInfoTypeRecruitment(5),     ///< 招聘信息
        NoticeInfoTypePeople(6),     ///< 人脉信息
        NoticeInfoTypeUrl(7),     ///< web信息
        NoticeInfoTypeScore(11),    ///< 积分提示
        NoticeInfoTypeStartAlert(12),    ///< 开赛提示
        NoticeInfoTypeJoinSure(13),    ///< 加入成功提示
        NoticeInfoTypeJoinCheckTip(14),    ///< 报名，等待创建者确认提示
        NoticeInfoTypeApproveTip(15),    ///< 经过审批，才能报名，等待创建者审批提醒
        NoticeInfoTypeVipTip(16),    ///< vip名片提示
        NoticeInfoTypeEnterpriseTip(17);    ///< 企业名片提示


        private int nCode;

        NoticeInfoType(int nCode) {
            this.nCode = nCode;
        }

        public int getCode() { return nCode; }
    }
}
