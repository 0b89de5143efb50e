package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

public class UserPicture implements Serializable {
}
