package com.dradenix.account.data.event;

/**
 * Posted after a membership was bought on a web page, so the account's member state is fetched
 * again.
 */
public class OpenMemberSuccess {
}
