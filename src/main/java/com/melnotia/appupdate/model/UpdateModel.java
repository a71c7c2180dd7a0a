/*
 * An empty data class with only a no-argument constructor and no fields.
 */
package com.melnotia.appupdate.model;

/**
 * 实体类
 */
public class UpdateModel {

    public UpdateModel() {
    }


}
