/*
 * Holds one match profile's avatar URL, first name, address, gender flag, age and character code
 * as plain fields with getters and setters. character has no getter, so toString is its only
 * reader here.
 */
package chat.yee.android.mvp.info;

public class TwoPMatchInfo {
    private String avatarUrl;
    private String firstName;
    private String address;
    private boolean male;
    private int age;
    private int character;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCharacter(int character) {
        this.character = character;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null first name prints as
        // firstName='null'.
        return "TwoPMatchInfo{" +
                "avatarUrl='" + avatarUrl + '\'' +
                ", firstName='" + firstName + '\'' +
                ", address='" + address + '\'' +
                ", isMale=" + male +
                ", age=" + age +
                ", character=" + character +
                '}';
    }
}
