package com.dradenix.http.ugc.bean;

import java.io.Serializable;

public class AtInfo implements Serializable {
}
