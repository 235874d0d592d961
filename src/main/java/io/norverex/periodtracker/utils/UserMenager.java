/*
 * Holds the current user's profile in one lazily created, process-wide instance that screens read
 * and write through getters and setters. loadFromRealm fills the fields from the stored user
 * record that DatabaseManager.getUser returns, and saveToRealm writes them back through
 * DatabaseManager.setUser. The username field is neither loaded nor saved, so it lives only in
 * memory.
 */
package io.norverex.periodtracker.utils;

import io.norverex.periodtracker.realm_models.UserRealm;

import java.util.Date;

public class UserMenager {

    private static UserMenager mInstance;
    private String id;
    private String username;
    private String photoUrl;
    private Float avPeriodDays;
    private Float avMensesDays;
    private Date userBirthDate;
    /**
     * Weight and height start with defaults. loadFromRealm replaces them only when the stored
     * record has non-null values.
     */
    private Integer weight = 50;
    private Integer height = 165;
    private Integer userAge;

    public static UserMenager getInstance() {
        if (mInstance == null) {
            mInstance = new UserMenager();
        }
        return mInstance;
    }

    private UserMenager() {
    }

    /**
     * Only the username, age, photo URL and birth date are reset. The id, both averages, weight
     * and height keep their values until something else overwrites them.
     */
    public void clear() {
        username = null;
        userAge = null;
        photoUrl = null;
        userBirthDate = null;
    }

    /**
     * A null field in the stored record leaves the current in-memory value in place, so an earlier
     * value or a default survives. When there is no record at all, nothing changes.
     */
    public void loadFromRealm() {
        UserRealm user = DatabaseManager.getUser();
        if (user != null) {
            if (user.getPhotoUrl() != null) {
                setPhotoUrl(user.getPhotoUrl());
            }
            if(user.getId() != null) {
                setId(user.getId());
            }
            if (user.getAvMensesDays() != null) {
                setAvMensesDays(user.getAvMensesDays());
            }
            if (user.getAvPeriodDays() != null) {
                setAvPeriodDays(user.getAvPeriodDays());
            }
            if (user.getUserAge() != null) {
                setUserAge(user.getUserAge());
            }
            if (user.getUserBirthDate() != null) {
                setUserBirthDate(user.getUserBirthDate());
            }
            if (user.getWeight() != null) {
                setWeight(user.getWeight());
            }
            if (user.getHeight() != null) {
                setHeight(user.getHeight());
            }
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Float getAvPeriodDays() {
        return avPeriodDays;
    }

    public void setAvPeriodDays(Float avPeriodDays) {
        this.avPeriodDays = avPeriodDays;
    }

    public Float getAvMensesDays() {
        return avMensesDays;
    }

    public void setAvMensesDays(Float avMensesDays) {
        this.avMensesDays = avMensesDays;
    }

    public Integer getUserAge() {
        return userAge;
    }

    public void setUserAge(Integer userAge) {
        this.userAge = userAge;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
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

    public Date getUserBirthDate() {
        return userBirthDate;
    }

    public void setUserBirthDate(Date userBirthDate) {
        this.userBirthDate = userBirthDate;
    }

    /**
     * Every field is copied as it stands, including nulls, into a new UserRealm. Because
     * loadFromRealm skips nulls, a null saved here does not clear the in-memory value on the next
     * load.
     */
    public void saveToRealm(){
        UserRealm userRealm = new UserRealm();
        // Without an id, the record is saved under "1". It is written onto the one user record that
        // DatabaseManager.getUser reads.
        if (getId() == null) {
            userRealm.setId("1");
        } else {
            userRealm.setId(getId());
        }
        userRealm.setPhotoUrl(getPhotoUrl());
        userRealm.setAvMensesDays(getAvMensesDays());
        userRealm.setAvPeriodDays(getAvPeriodDays());
        userRealm.setUserAge(getUserAge());
        userRealm.setUserBirthDate(getUserBirthDate());
        userRealm.setHeight(getHeight());
        userRealm.setWeight(getWeight());
        DatabaseManager.setUser(userRealm);
    }
}
