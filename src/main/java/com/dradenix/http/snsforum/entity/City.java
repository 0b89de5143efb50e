package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

public class City implements Serializable {
}
