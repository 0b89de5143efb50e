package com.dradenix.api.service;

/**
 * API service of process :downloader.
 */
public class ProcessdownloaderAPIService extends BaseAPIService {
}
