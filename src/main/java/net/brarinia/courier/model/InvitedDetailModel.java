package net.brarinia.courier.model;

import net.brarinia.courier.presenter.contract.InvitedDetailContract;

/**
 * 邀请记录; 请求由 DataCenter.recommendRecord 发出
 */
public class InvitedDetailModel extends BaseModel implements InvitedDetailContract.Model {
}
