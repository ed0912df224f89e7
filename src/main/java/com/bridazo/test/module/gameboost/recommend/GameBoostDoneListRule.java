package com.bridazo.test.module.gameboost.recommend;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class GameBoostDoneListRule {
}
