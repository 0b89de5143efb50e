package com.dradenix.http.mqn.entity;

import java.io.Serializable;

public class SidItem implements Serializable {
}
