package com.bridazo.test.module.gameboost;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class GameBoostInstallRule {
}
