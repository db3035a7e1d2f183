/*
 * Holds one student's id, registration number and name, plus a list position and a checked flag
 * that callers can change on their own; the three student strings have no separate setters and are
 * set together.
 */
package info.priririo.barcodereader;

public class Model {


    private String StudentId;
    private String StudentName;
    private String RegistrationNumber;
    private int position;

    private boolean isChecked;

    public int getPosition() {
        return position;
    }


    public String getStudentName() {
        return StudentName;
    }

    public String getRegistrationNumber() {
        return RegistrationNumber;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    /**
     * Parameters come in id, registration number, name order, which differs from the field order,
     * so callers must match it.
     */
    public void setValues(String lStudentId, String lRegistrationNumber, String lStudentName) {

        StudentId = lStudentId;
        RegistrationNumber = lRegistrationNumber;
        StudentName = lStudentName;
    }


}
