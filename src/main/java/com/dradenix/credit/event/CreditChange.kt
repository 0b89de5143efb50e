package com.dradenix.credit.event

/**
 * credit的改变,如做任务
 */
class CreditChange
