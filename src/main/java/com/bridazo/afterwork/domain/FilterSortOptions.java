package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.util.ArrayList;

/**
 * Sort options for lecturer and course lists, read from the keys lecturer_sort and course_sort
 * into lists of FilterSort. FilterSortResponse binds ApiResponse to this type for Gson.
 */
public class FilterSortOptions {
    @SerializedName("lecturer_sort")
    public ArrayList<FilterSort> lecturer;
    @SerializedName("course_sort")
    public ArrayList<FilterSort> course;

    public static class FilterSortResponse extends ApiResponse<FilterSortOptions> {
    }
}
