package com.dradenix.api.service;

/**
 * API service of process :mjskin.
 */
public class ProcessmjskinAPIService extends BaseAPIService {
}
