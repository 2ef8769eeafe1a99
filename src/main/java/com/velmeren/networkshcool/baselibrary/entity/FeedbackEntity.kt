/*
 * Declares an empty class with no members, so instances carry no data.
 */
package com.velmeren.networkshcool.baselibrary.entity

class FeedbackEntity
