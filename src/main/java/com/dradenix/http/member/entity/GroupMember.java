package com.dradenix.http.member.entity;

/**
 * 家庭组成员
 */
public class GroupMember {
}
