package com.PelvoDor.MsPacManDemo;

/**
 * The purchase offer that DRMLicensing opens for an unlicensed copy: the same screen as
 * DemoTimeOverScreen, under the name DRMLicensing uses.
 */
public class BuyScreen extends DemoTimeOverScreen {
}
