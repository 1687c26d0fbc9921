package com.solnonex.mmc.model;

/**
 * 发布需求返回的model
 */
public class AddDemandModel extends MDModel{
}
