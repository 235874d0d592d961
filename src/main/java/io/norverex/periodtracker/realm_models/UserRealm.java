/*
 * Keeps the user's profile and cycle averages as a Realm object. setUser copies every field from
 * another instance and fills a few missing values with defaults. The plain setters store values
 * unchanged.
 */
package io.norverex.periodtracker.realm_models;

import io.realm.RealmObject;

import java.util.Date;

public class UserRealm extends RealmObject {

    /**
     * id carries no primary-key annotation, so Realm does not enforce that it is unique.
     */
    private  String id;

    /**
     * The averages are nullable Floats, and setUser copies null period and menses averages as they
     * are.
     */
    private Float avPeriodDays;
    private Float avMensesDays;
    private Float avLutealDays;
    private Integer userAge;
    private Date userBirthDate;
    private Integer weight;
    private Integer height;
    private String photoUrl;

    public UserRealm() {
    }

    public Float getAvLutealDays() {
        return avLutealDays;
    }

    public void setAvLutealDays(Float avLutealDays) {
        this.avLutealDays = avLutealDays;
    }

    /**
     * Only luteal days, weight and height get defaults when they are null in the source: 5, 50 and
     * 165. A source with a null weight and a height of 170 yields weight 50 and height 170. All
     * other fields, id included, are copied directly. Passing a null user throws a
     * NullPointerException.
     */
    public void setUser(UserRealm user) {
        this.id = user.getId();
        this.avPeriodDays = user.getAvPeriodDays();
        this.avMensesDays = user.getAvMensesDays();
        this.avLutealDays = user.getAvLutealDays() == null ? 5 : user.getAvLutealDays();
        this.userAge = user.getUserAge();
        this.userBirthDate = user.getUserBirthDate();
        this.weight = user.getWeight() == null ? 50 : user.getWeight();
        this.height = user.getHeight()== null ? 165 : user.getHeight();
        this.photoUrl  = user.getPhotoUrl();
    }

    public Integer getUserAge() {
        return userAge;
    }

    public void setUserAge(Integer userAge) {
        this.userAge = userAge;
    }

    public Float getAvMensesDays() {
        return avMensesDays;
    }

    public void setAvMensesDays(Float avMensesDays) {
        this.avMensesDays = avMensesDays;
    }

    public Float getAvPeriodDays() {
        return avPeriodDays;
    }

    public void setAvPeriodDays(Float avPeriodDays) {
        this.avPeriodDays = avPeriodDays;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getUserBirthDate() {
        return userBirthDate;
    }

    public void setUserBirthDate(Date userBirthDate) {
        this.userBirthDate = userBirthDate;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
