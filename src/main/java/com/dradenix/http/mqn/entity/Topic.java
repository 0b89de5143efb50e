package com.dradenix.http.mqn.entity;

import java.io.Serializable;

public class Topic implements Serializable {
}
