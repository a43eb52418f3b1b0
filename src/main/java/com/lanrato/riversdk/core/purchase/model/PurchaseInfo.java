/*
 * Carries the role, server, product and pass-through order data for one purchase request. It is
 * Serializable so it can travel in a Bundle. PurchasePresenter reads it back under the
 * PURCHASEINFO key and passes it, along with the platform, to PurchasePresenterImpl.purchase.
 * Fields are filled through one of the three constructors or through the setters, and nothing here
 * checks their values.
 */
package com.lanrato.riversdk.core.purchase.model;

import java.io.Serializable;

/**
 * @Description 支付相关参数载体。
 */

public class PurchaseInfo implements Serializable {
    /**
     * A fixed id stops Java serialization from computing one from the class shape, so instances
     * written into a Bundle read back as long as field changes stay compatible.
     */
    private static final long serialVersionUID = 138912381290388976L;

    private String roleId;//: 角色id
    private String roleName;//: 角色名
    private String roleLevel;//: 角色等级
    private String serverId;//: 服务器id
    private String productId;//: 商品id
    private String cpOrderId;// 透传参数
    private String remark; //透传参数
    /**
     * Defaults to 1. Only the eight- and nine-argument constructors or setPurchaseType give it
     * another value.
     */
    private int purchaseType = 1; // 默认 1
    /**
     * Starts as the empty string rather than null, so toString prints cpProductId='' unless the
     * nine-argument constructor or the setter changes it.
     */
    private String cpProductId = "";



    /**
     * Leaves every String field null except cpProductId, with purchaseType at 1, so the caller
     * fills the fields through setters.
     */
    public PurchaseInfo() {

    }

    /**
     * Seven-argument form: purchaseType is set to 1 again and cpProductId keeps its empty default.
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId, String productId, String cpOrderId, String remark) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.remark = remark;
        this.purchaseType = 1;
    }

    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId, String productId, String cpOrderId, String remark, int purchaseType) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.remark = remark;
        this.purchaseType = purchaseType;
    }

    /**
     * The only constructor that sets cpProductId. Its cpProductId argument comes before remark, so
     * positional callers must keep that order.
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId, String productId, String cpOrderId, String cpProductId , String remark, int purchaseType) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.cpProductId = cpProductId;
        this.remark = remark;
        this.purchaseType = purchaseType;
    }


    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    /**
     * Includes every field; fields that were never set print as null.
     */
    @Override
    public String toString() {
        return "PurchaseInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", productId='" + productId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", cpProductId='" + cpProductId + '\'' +
                ", remark='" + remark + '\'' +
                ", purchaseType=" + purchaseType +
                '}';
    }
}
