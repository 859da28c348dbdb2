package com.lornelio.bean;

/** A shop of the nearest_shoplist answer: shopname, shopaddr and logo, as Info. */
public class CarWash_chidren extends Info {
}
